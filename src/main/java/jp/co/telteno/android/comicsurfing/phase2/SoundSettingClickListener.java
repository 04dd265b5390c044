/*
 * Saves the sound setting picked in a dialog. The item index selects from the String array under
 * the settings map's "values" key, the choice is committed to the preferences as sound_setting,
 * and the menu then refreshes that setting's UI.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Map;

// サウンド設定変更リスナ
class SoundSettingClickListener implements DialogInterface.OnClickListener {
	final BSMenuTop menuTop;
	final Map settings;

	SoundSettingClickListener(final BSMenuTop menuTop, final Map settings) {
		this.menuTop = menuTop;
		this.settings = settings;
	}
	
	public void onClick(DialogInterface dialog, int item) {
		Handler handler = new Handler();
		// ダイアログを閉じる処理はHandler経由で後から実行する
	    handler.post(new DismissDialogTask(this, dialog));
	    
	    { // 設定を保存後アイコンを変更
	    	SharedPreferences.Editor editor = menuTop.sharedPref.edit();
			editor.putString("sound_setting", ((String[])settings.get("values"))[item]);
			editor.commit();
			menuTop.setUIValue("sound_setting");
	    }

	}
}
