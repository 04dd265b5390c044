/*
 * Keeps the reader's portrait or landscape choice, separately for text and for comics, in the
 * private preferences file LunaViewer_Pref, and can remove legacy keys from the default shared
 * preferences. One static field holds the last direction seen; most getters and every setter
 * overwrite it, so reading a setting also changes what getCurrentRotateDirection returns.
 * setOrientationSetting saves the text choice and applies it to the activity, while the comic
 * setter only saves. startOrientation hands orientation back to the system and marks the direction
 * as ROTATE_NONE.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class Orientation {

	//--- knowledge for compat ---//
	// prev param name.
	private static final String PREF_KEY_NAME = "vj_ORIENTATION";
	/** 本文向けの「縦横設定」 */
	private static final String PREF_KEY_NAME_v2 = "vj_ORIENTATION_v2";
	/** マンガ向けの「縦横設定」 */
	private static final String PREF_KEY_NAME_COMIC_v2 = "vj_ORIENTATION_COMIC_v2";
	
	/**
	 * Shared by every static method here and by startOrientation; it starts as portrait and holds
	 * ROTATE_NONE (-1) after startOrientation, which the setters then write out unchanged.
	 */
	private static int currentRorateDirection = Orientation.ROTATE_PORTRAIT;

	
	/// 縦横固定。LANDSCAPE = 横向き。PORTLAIT = 縦向き。NONE = センサにしたがう
	/** 横向き */
	public static final int ROTATE_LANDSCAPE = 0;
	/** 縦向き  */
	public static final int ROTATE_PORTRAIT = 1;
	/** 縦横無視　（センサの向きを使用） */
	public static final int ROTATE_NONE = -1;
	
	public Orientation() {
	}

	private static final String SETTINGS_PREFS_FILE_NAME = "LunaViewer_Pref";
	
	/**
	 * 古い名残キーを削除する.
	 * @param context
	 */
	public static void deleteOldPreferencesKey(Context context) {
		// Only the default shared preferences are touched; the same key inside LunaViewer_Pref,
		// which getOrientationSetting reads, is left in place.
		SharedPreferences prefsOld = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefsOld.edit();
		editor.remove(PREF_KEY_NAME_v2);
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.commit();
	}
	/**
	 * 古い名残キーを削除する(マンガ).
	 * @param context
	 */
	public static void deleteOldPreferencesKeyForComic(Context context) {
		SharedPreferences prefsOld = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefsOld.edit();
		editor.remove(PREF_KEY_NAME_COMIC_v2);
		editor.commit();
	}
	
	/**
	 * 旧バージョンのキーを削除する.
	 * @param context
	 */
	public static void deleteOldVersionKey(Context context) {
		SharedPreferences prefsOld = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefsOld.edit();
		editor.remove(PREF_KEY_NAME);
		editor.commit();
	}
		
	/**
	 * 現在の回転方向を取得.
	 * @return
	 */
	public static int getCurrentRotateDirection() {
		return currentRorateDirection;
	}

	/**
	 * マンガ用に画面の現在の向きから回転方向を取得.
	 * @param act
	 * @return
	 */
	public static int getCurrentRotateDirectionForComic(Activity act) {
		// Any configuration value other than landscape, including undefined, maps to portrait, and
		// the shared direction field is not changed here.
		int ori = act.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return ROTATE_LANDSCAPE;
		}
		return ROTATE_PORTRAIT;
	}

	/**
	 * 端末の自動回転設定が有効かどうかを返す.
	 * @param act
	 */
	public boolean rotationSetting(Activity act) {
		int rot = 0;
		boolean rotEnabled = false;
		try {
			// Only a value of 1 counts as auto-rotate on; any other value, or a missing setting,
			// gives false.
			rot = Settings.System.getInt(act.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			if (rot == 1) {
				rotEnabled = true;
			}
		} catch (Settings.SettingNotFoundException e) {
			rotEnabled = false;
		}
		return rotEnabled;
	}

	/**
	 * 画面向きの強制初期化.
	 * @param act
	 */
	public void startOrientation(Activity act) {
		// UNSPECIFIED lets the system pick the orientation again instead of keeping a locked one.
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		currentRorateDirection = ROTATE_NONE;
	}
	
	
	/**
	 * デフォルトの縦横設定値を取得.
	 * @param context
	 * @return
	 */
	public static int getDefaultOrientationSetting(Context context) {
		// Reads the default shared preferences rather than LunaViewer_Pref, stores the result as
		// the current direction, and falls back to portrait when the key is absent.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		currentRorateDirection =  prefs.getInt(PREF_KEY_NAME_v2, Orientation.ROTATE_PORTRAIT);	
		return currentRorateDirection;
	}
	/**
	 * マンガ用のデフォルト縦横設定値を取得.
	 * @param context
	 * @return
	 */
	public static int getDefaultOrientationSettingForComic(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		currentRorateDirection =  prefs.getInt(PREF_KEY_NAME_COMIC_v2, Orientation.ROTATE_PORTRAIT);	
		return currentRorateDirection;
	}
	
	/**
	 * ユーザー設定の縦横設定を取得.
	 * @param context
	 * @return
	 */
	public static int getOrientationSetting(Context context) {
		// Reads LunaViewer_Pref and, as a side effect, makes the result the current direction; an
		// absent key gives portrait.
		SharedPreferences prefs =context.getSharedPreferences(SETTINGS_PREFS_FILE_NAME, Activity.MODE_PRIVATE);
		currentRorateDirection = prefs.getInt(PREF_KEY_NAME_v2, Orientation.ROTATE_PORTRAIT);	
		return currentRorateDirection;
	}
	
	/**
	 * 現在の回転方向を更新しない版
	 * @param context
	 * @param defaultOri
	 * @return
	 */
	public static int getOrientationSetting(Context context, int defaultOri) {
		SharedPreferences prefs =context.getSharedPreferences(SETTINGS_PREFS_FILE_NAME, Activity.MODE_PRIVATE);
		// defaultOri is returned only when the key is absent from LunaViewer_Pref.
		return prefs.getInt(PREF_KEY_NAME_v2, defaultOri);
	}
	
	/**
	 * マンガ用のユーザー設定の縦横設定を取得.
	 * @param context
	 * @return
	 */
	public static int getOrientationSettingForComic(Context context) {
		SharedPreferences prefs =context.getSharedPreferences(SETTINGS_PREFS_FILE_NAME, Activity.MODE_PRIVATE);
		currentRorateDirection = prefs.getInt(PREF_KEY_NAME_COMIC_v2, Orientation.ROTATE_PORTRAIT);	
		return currentRorateDirection;
	}

	/**
	 * 現在の回転方向を更新しない版
	 * @param context
	 * @param defaultOri
	 * @return
	 */	
	public static int getOrientationSettingForComic(Context context, int defaultOri) {
		SharedPreferences prefs =context.getSharedPreferences(SETTINGS_PREFS_FILE_NAME, Activity.MODE_PRIVATE);
		return prefs.getInt(PREF_KEY_NAME_COMIC_v2, defaultOri);
	}
	
	
	/**
	 * 縦横設定を設定する.
	 * @param act アクティビティ
	 * @param direction 縦横設定（Orientation.ROTATE_NONE, ROTATE_LANDSCAPE, ROTATE_PORTRAIT)
	 */
	public static void setOrientationSetting(Activity act, int direction ) {
		SharedPreferences prefs = act.getSharedPreferences(SETTINGS_PREFS_FILE_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// センサ回転指定の場合は現在の回転方向を使う
		if ( direction == ROTATE_NONE) {
			// Worked case: right after startOrientation the field is -1, so passing ROTATE_NONE
			// stores -1 and the else branch below requests portrait.
			direction = currentRorateDirection;
		}
		
		editor.putInt(PREF_KEY_NAME_v2, direction);
		editor.commit();
		
		currentRorateDirection = direction;
		
		// Only ROTATE_LANDSCAPE locks landscape; ROTATE_PORTRAIT and any other value, including
		// -1, lock portrait.
		if (direction == Orientation.ROTATE_LANDSCAPE) {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * マンガ用の縦横設定を設定する.
	 * @param act アクティビティ
	 * @param direction 縦横設定（Orientation.ROTATE_NONE, ROTATE_LANDSCAPE, ROTATE_PORTRAIT)
	 */
	public static void setOrientationSettingForComic(Activity act, int direction ) {
		SharedPreferences prefs = act.getSharedPreferences(SETTINGS_PREFS_FILE_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// センサ回転指定の場合は現方向を代入
		if ( direction == ROTATE_NONE) {
			direction = currentRorateDirection;
		}
		
		// Unlike the text setter, this one leaves the activity's requested orientation unchanged.
		editor.putInt(PREF_KEY_NAME_COMIC_v2, direction);
		editor.commit();
		
		currentRorateDirection = direction;
	}	
	
	/**
	 * 回転設定値.
	 * @param param
	 */
	public static void setRorateDirection(int param) {
		// Changes the shared direction only, without touching preferences or any activity.
		currentRorateDirection = param;
	}
	
}
