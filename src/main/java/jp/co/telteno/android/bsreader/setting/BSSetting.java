/*
 * Loads the app's default shared preferences and, when the stored header values do not match the
 * expected fixed set, writes that header along with default sound, vibration and backlight
 * settings. createSetting is the entry point: it calls verifiSettiing and runs initSetting only on
 * a mismatch, so user choices are kept while the header matches. getSoundSettingValues supplies
 * the reversed sound value list, and getValueOfList turns a stored string back into its index in
 * such a list.
 */
package jp.co.telteno.android.bsreader.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class BSSetting {

	/**
	 * サウンド設定値の一覧を逆順で取得
	 * @param res
	 * @return
	 */
	public static String[] getSoundSettingValues( Resources res ){
		String[] vals = ResourceString.getResStringList( ResString.SETTINGS_SOUND_VALUE_LIST );
		String[] setting_sound_values = new String[vals.length];
    	// Element i goes to slot length-1-i, so a resource list {a, b, c, d} comes back as {d, c,
    	// b, a}.
    	for( int i = 0 ; i < vals.length ; i++ ){
    		setting_sound_values[ vals.length - 1 - i ] = vals[i];
    	}
    	return setting_sound_values;
	}

	/**
	 * Linear search with equals that returns the first matching index, and 0 when nothing matches,
	 * so a missing value reads the same as the first entry; a null target throws
	 * NullPointerException.
	 */
	public static int getValueOfList( String target, String[] list ){
		int ret = 0;
    	for( int i = 0 ; i < list.length ; i++ ){
    		if( target.equals( list[i] ) ){
    			return i;
    		}
    	}
		return ret;
	}

	private static boolean verifiSettiing( SharedPreferences pref ){
		boolean flag = true;
		// Missing keys read as 0, which fails the signature check below, so preferences without a
		// header always go to initSetting.
		int rs_header_sig 		= pref.getInt(SettingKey.SIG, 0);
		int rs_header_majorver 	= pref.getInt(SettingKey.MAJORVER, 0);
		int rs_header_minorver 	= pref.getInt(SettingKey.MINORVER, 0);
		int rs_header_rsver 	= pref.getInt(SettingKey.RSVER, 0);

		// All four values must match; BUILDVER is written by initSetting but not checked here.
		if( rs_header_sig 		!= 859132738 ){
			flag = false;
		}
		if( rs_header_majorver 	!= 5 ){
			flag = false;
		}
		if( rs_header_minorver 	!= 3 ){
			flag = false;
		}
		if( rs_header_rsver 	!= 0 ){
			flag = false;
		}
		return flag ;
	}

	private static void initSetting( SharedPreferences pref, Resources res ){
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(SettingKey.SIG, 			859132738 	);
		editor.putInt(SettingKey.MAJORVER,		5 			);
		editor.putInt(SettingKey.MINORVER,		3 			);
		editor.putInt(SettingKey.RSVER, 		0 			);
		editor.putInt(SettingKey.BUILDVER,		4 			);
		// Index 2 of the reversed list is the third-from-last resource entry, so {a, b, c, d}
		// stores b; a list shorter than three entries throws ArrayIndexOutOfBoundsException.
		editor.putString(SettingKey.SOUND, getSoundSettingValues( res )[2] );
		editor.putBoolean(SettingKey.VIBRATION, true );
		editor.putBoolean(SettingKey.BACKLIGHT, true );
		// commit writes synchronously, so the values are stored before createSetting returns the
		// preferences.
		editor.commit();
	};

	/**
	 * 設定取得
	 * @param context
	 * @return
	 */
	public static SharedPreferences createSetting( Context context, Resources res ){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if( !verifiSettiing( pref ) ){
			initSetting( pref, res );
		}
		return pref;
	};
}
