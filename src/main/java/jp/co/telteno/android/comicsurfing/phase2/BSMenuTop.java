/*
 * Runs the settings screen with a sound choice, vibration and backlight on/off toggles, and links
 * to the About and Help screens. onCreate reads the MenuModel from the launching intent and the
 * default SharedPreferences, then initSettings builds the label and value tables and initUI
 * renders every row through setUIValue. Taps arrive at eventStart, which m_fclickable and any open
 * sound dialog can block. Toggles write the inverse of the checkbox to preferences and redraw the
 * row, while the sound choice goes through a single-choice dialog. Back returns
 * MenuDef.BACK_KEY_RETURN, the list menu item returns MenuDef.START_LIST with the model, and child
 * results 1 or 8 are passed up to the caller.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.comicsurfing.BSReader;
import jp.co.telteno.android.comicsurfing.menu.MenuAbout;
import jp.co.telteno.android.comicsurfing.menu.MenuDef;
import jp.co.telteno.android.comicsurfing.menu.MenuHelp;
import jp.co.telteno.android.comicsurfing.menu.MenuTop;

/**
 * フェイズ2：メイン設定画面.
 *
 */
public class BSMenuTop extends Activity {
	
	/** リクエストコード. */
	private static final int REQUEST_CODE = 0;
	
	/** MenuModel. */
	private MenuModel m_menuModel;

	/**
	 * Keys inside each per-setting map: entries holds the labels shown to the user, values holds
	 * what is stored in preferences, and the same index pairs the two.
	 */
	private final static String SETTINGS_KEY_ENTRIES = "entries";
	private final static String SETTINGS_KEY_VALUES = "values";

	/**
	 * Maps each preference key ("sound_setting", "vibration_setting", "backlight_setting") to a
	 * map from createSettingMap; it is filled in initSettings and must exist before setUIValue
	 * runs.
	 */
	private Map m_settingsMap = null;
	/**
	 * Prefix joined to each row's summary, so the summary is m_summaryBase followed by the
	 * matching entry label.
	 */
	private String m_summaryBase = null;
	
	private MenuInflater m_memuInflater = null;
	
	/**
	 * Default preferences, set in onCreate before initSettings and initUI, because setUIValue and
	 * both toggles read and write through it.
	 */
	SharedPreferences sharedPref = null;
	/**
	 * Found in initUI. The checkboxes only display the stored state, and the toggles read them
	 * back as the current value.
	 */
	private TextView soundSummary = null;
	private TextView vibrationSummary = null;
	private TextView backlightSummary = null;
	private CheckBox vibrationCheckBox = null;
	private CheckBox backlightCheckBox = null;

	/**
	 * Last sound dialog created; isShowing checks it so eventStart ignores taps while it is open.
	 */
	private AlertDialog m_alertDialog = null;
	
	/** メニュークローズ防止フラグ. */
	private boolean m_fclickable = false;
	
	/**
	 * ListのMapテーブルを生成する
	 */
	private Map createSettingMap( final String[] entries 
								, final String[] values) {
		// A null array leaves its key out, so the vibration and backlight maps have no values
		// entry and setUIValue reads only their entries.
		Map tmpMap = new HashMap();
		if(null != entries) tmpMap.put(SETTINGS_KEY_ENTRIES, entries);
		if(null != values) tmpMap.put(SETTINGS_KEY_VALUES, values);
		
		return tmpMap;
	}
	
	/**
	 *設定画面初期化
	 */
	private void initSettings() {
		//設定オブジェクトリスト生成
		m_settingsMap = new HashMap();

		//サウンドダイアログリスト
		String[] dialogList = ResourceString.getResStringList(ResString.SETTINGS_SOUND_DIALOG_LIST);
		//サウンドVALUEリスト
		String[] valueList = ResourceString.getResStringList(ResString.SETTINGS_SOUND_VALUE_LIST);
		// Sound labels and values must be the same length and in the same order, because
		// setUIValue and startSoundSetting look up a value's index and use it on the labels.
		m_settingsMap.put("sound_setting", createSettingMap(dialogList, valueList));
		
		// VALUEリスト取得
		// ON/OFF 切替リスト
		String[] onOffList = ResourceString.getResStringList(ResString.SETTINGS_NOW_VALUE_LIST);
		//バイブレーション設定
		m_settingsMap.put("vibration_setting", createSettingMap(onOffList, null));
		
		//バックライト設定
		String[] backlightOnOffList = ResourceString.getResStringList(ResString.SETTINGS_NOW_VALUE_LIST);
		// For both toggles, entries index 0 is the label for on and index 1 is the label for off.
		m_settingsMap.put("backlight_setting", createSettingMap(backlightOnOffList, null));
		
		// Read after the lists are built; initUI must not run before this line.
		m_summaryBase = ResourceString.getResString(ResString.SETTINGS_NOW_VALUE);

	} /* end initSettings()*/
	
	/**
	 *ユーザーインターフェース初期化
	 */
	private void initUI() {
		// These ids must be in the layout set by setContentView in onCreate, which runs first.
		soundSummary = (TextView)findViewById(ResourceIds.sound_setting_summary);
		vibrationSummary = (TextView)findViewById(ResourceIds.vibration_setting_summary);
		backlightSummary = (TextView)findViewById(ResourceIds.backlight_setting_summary);
		vibrationCheckBox = (CheckBox)findViewById(ResourceIds.vibration_check);
		backlightCheckBox = (CheckBox)findViewById(ResourceIds.backlight_check); 
		setUIValue("sound_setting");
		setUIValue("vibration_setting");
		setUIValue("backlight_setting");
	}
	
	/**
	 *ダイアログ表示中か
	 */
	private boolean isShowing() {
		// Null until the first sound dialog is built, so the method returns false before then.
		if(null != m_alertDialog) {
			return m_alertDialog.isShowing();
		} else {
			return false;
		}
	}
	
	/**
	 * UIの項目名表示をセット
	 */
	final void setUIValue(String key) {
		// Only the three known keys draw anything; any other key matches no branch and leaves the
		// UI unchanged.
		Map set_map = (Map)m_settingsMap.get(key);
		String summaryText = null;
		
		if(key.equals("sound_setting")){
			// The first value is the default when nothing is stored yet.
			String default_val = ((String[]) set_map.get(SETTINGS_KEY_VALUES))[0];
			String pref_val = sharedPref.getString(key, default_val);
			// sharedPreferencesから取ってきたキーを元にダイアログの表示内容から選択状態を取得する
			for(int i = 0; i<((String[]) set_map.get(SETTINGS_KEY_VALUES)).length; i++){
				if (((String[]) set_map.get(SETTINGS_KEY_VALUES))[i].equals(pref_val)) {
					summaryText = ((String[]) set_map.get(SETTINGS_KEY_ENTRIES))[i];
					break;
				}
			}
			
			String summaryValue = m_summaryBase +summaryText;
			soundSummary.setText(summaryValue);

		} else if(key.equals("vibration_setting")) {
			// ON/OFF設定
			boolean on_off = sharedPref.getBoolean(key, true);
			// When the preference is unset the default is true, so a fresh start shows entries[0]
			// with the checkbox checked.
			String list[]= (String[]) set_map.get(SETTINGS_KEY_ENTRIES);
			if(on_off){
				summaryText = list[0];
			} else {
				summaryText = list[1];
			}
			String summaryValue = m_summaryBase +summaryText;
			vibrationSummary.setText(summaryValue);

			//チェックボックス(描写のみ)
			vibrationCheckBox.setChecked(on_off);
		} else if(key.equals("backlight_setting")) {
			// ON/OFF設定
			boolean on_off = sharedPref.getBoolean(key, true);
			String list[]= (String[]) set_map.get(SETTINGS_KEY_ENTRIES);
			if(on_off){
				summaryText = list[0];
			} else {
				summaryText = list[1];
			}
			String summaryValue = m_summaryBase +summaryText;
			backlightSummary.setText(summaryValue);

			//チェックボックス(描写のみ)
			backlightCheckBox.setChecked(on_off);
		}

	}
	
	/**
	 * The checkbox mirrors the stored value after setUIValue, so storing its inverse flips the
	 * setting. commit writes synchronously, and redrawing then updates both the label and the
	 * checkbox; for example, checked becomes stored false, showing entries[1] and unchecked.
	 */
	private void startBacklightSetting(){
		boolean onOff = backlightCheckBox.isChecked(); //現在設定
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("backlight_setting", !onOff).commit();
		setUIValue("backlight_setting");
	}

	/**
	 * ダイアログを表示させる
	 */
	private void startSoundSetting() {
		// Stays 0, the first item, if the stored value matches no entry.
		int sound_select = 0;
		Map sound_settings_map = (Map) m_settingsMap.get("sound_setting");

		//サウンド設定項目更新
		String default_val = ((String[]) sound_settings_map.get(SETTINGS_KEY_VALUES))[0];
		String sound_pref_value = sharedPref.getString("sound_setting", default_val);
		
		// sharedPreferencesから取ってきたキーを元にダイアログの表示内容から選択状態を取得する
		for(int i = 0; i<((String[]) sound_settings_map.get(SETTINGS_KEY_VALUES)).length; i++){
			if (((String[]) sound_settings_map.get(SETTINGS_KEY_VALUES))[i].equals(sound_pref_value)) {
				sound_select = i;
				break;
			}
		}

		// ダイアログを表示させる
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//サウンドダイアログリスト
		String[] dialogList = ResourceString.getResStringList(ResString.SETTINGS_SOUND_DIALOG_LIST);
		// The labels are read from the same resource as in initSettings, so the dialog indexes
		// line up with the map's values, which the listener receives with the dialog.
		builder.setTitle(ResourceString.getResString(ResString.SETTINGS_SOUND_TILTE));
		builder.setSingleChoiceItems(dialogList, sound_select, new SoundSettingClickListener(this,sound_settings_map));
		
		// Kept so isShowing can block other rows while the dialog is open.
		m_alertDialog = builder.create();
		m_alertDialog.show();
	}

	/**
	 * Same flip as startBacklightSetting, but on the vibration key.
	 */
	private void startVibrationSetting(){
		boolean onOff = vibrationCheckBox.isChecked(); //現在設定
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("vibration_setting", !onOff).commit();
		
		setUIValue("vibration_setting");
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, but only the down event sets the result and
		// finishes, so one press finishes once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setResult(MenuDef.BACK_KEY_RETURN);
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	
	
	/**
	 * イベント処理開始.
	 * 
	 * @param view
	 */
	public void eventStart(View view) {
		// m_fclickable is false before onResume and after an About or Help launch, so a second tap
		// cannot open the child twice.
		if (!m_fclickable || isShowing()) {
			return;
		}

		int id = view.getId();
		if(id == ResourceIds.sound_setting_main) {
			startSoundSetting();
		} else if (id == ResourceIds.vibration_setting_main) {
			startVibrationSetting();
		} else if(id == ResourceIds.backlight_setting_main) {
			startBacklightSetting();
		} else if (id == ResourceIds.bsr_about_main) {
			// Cleared before launching the child and set again by onResume when this screen
			// returns.
			m_fclickable = false;
			Intent intent = new Intent(this, MenuAbout.class);
			intent.putExtra("MENU_DATA", m_menuModel);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (id == ResourceIds.bsr_help_main) {
			m_fclickable = false;
			Intent intent = new Intent(this, MenuHelp.class);
			intent.putExtra("MENU_DATA", m_menuModel);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child results 1 and 8 go to this screen's caller with their data and this screen closes.
		// Any other result sets RESULT_OK and the screen stays open.
		if (1 == resultCode || 8 == resultCode) {
			setResult(resultCode, data);
			finish();
		} else {
			
			setResult(RESULT_OK, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When finishIfReboot reports true, no view, model or preference setup takes place.
		if( BSReader.finishIfReboot(this) ){
			return;//ここでリターンすればActivityとして終了する
		}
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutRes.v_c_bsr_preference_view);		
		// The intent must carry extras with "MENU_DATA". The model is passed on to About, Help and
		// the START_LIST result.
		m_menuModel = (MenuModel) getIntent().getExtras()
			.get("MENU_DATA");

		//shardPreferenceをキーの呼び出しのため保存
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
					
		// initSettings must run first, because initUI calls setUIValue, which reads m_settingsMap
		// and m_summaryBase.
		initSettings();		
		initUI();
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		m_memuInflater = getMenuInflater();
		// MenuTop.setSwitchMenu builds the menu from the list item and the disabled info item, and
		// its result decides whether the menu shows.
		return MenuTop.setSwitchMenu(m_memuInflater, menu, MenuIds.v_c_bsr_option_menu_list, MenuIds.v_c_bsr_option_menu_info_disable);
	}
	
	@Override
	public boolean onMenuItemSelected(int fetureId, MenuItem item) {
		super.onMenuItemSelected(fetureId, item);
		int itemId = item.getItemId();
		// Only the list item is handled: the model goes back with START_LIST and the screen
		// finishes. Every other item just returns true.
		if (itemId == MenuIds.v_c_bsr_option_menu_list) {	
			Intent intent = new Intent();
			intent.putExtra("MENU_DATA", m_menuModel);
			setResult(MenuDef.START_LIST, intent);
			finish();
		}
		return true;
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables eventStart after creation or after returning from About or Help.
		m_fclickable = true;
	}

}
