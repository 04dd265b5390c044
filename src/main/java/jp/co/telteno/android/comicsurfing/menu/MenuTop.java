/*
 * Shows the reader's menu as a preference list built in code. createPreference reads the MenuModel
 * from the launching intent and fills m_settingsMap through initSettings. It then adds an optional
 * link-back row, the sound, vibration and backlight settings, the about and help screens, and a
 * version row. Each setting's summary shows its stored value, looked up by setSummary in
 * m_settingsMap. A shared-preference listener, registered in onResume and removed in onPause,
 * refreshes that summary. The activity tells its caller how it closed through setResult: by the
 * back key, the link-back row, the list options item, or result codes 1 or 8 forwarded from
 * sub-screens opened by MenuTopOpenScreenClickListener.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.StringRes;

import java.util.HashMap;
import java.util.Map;

import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class MenuTop extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final int ACTIVITY_MENU_MAIN = 1;

	/** 設定リストデータのキー */
	private static final String SETTINGS_KEY_VALUES = "values";
	/**
	 * These are the keys inside each per-setting map from createSettingMap. "entries" holds the
	 * display labels and "values" holds the stored values at the same indexes.
	 */
	private static final String SETTINGS_KEY_ENTRIES = "entries";
	
	/**
	 * Read from the "MENU_DATA" extra in createPreference. It decides whether the link-back row
	 * appears, supplies the version text, and is handed back with the START_LIST result.
	 */
	private MenuModel m_menuModel;
	/**
	 * Maps a preference key ("sound_setting", "vibration_setting", "backlight_setting") to its
	 * entries/values map. initSettings must fill it before any setSummary call.
	 */
	private Map m_settingsMap = null;
	/**
	 * The prefix placed before every summary label in setSummary.
	 */
	private String m_summaryBase = null;
	
	/**
	 * Set on each onPrepareOptionsMenu call before the menu is rebuilt.
	 */
	private MenuInflater m_memuInflater = null;
	private ListView m_listView = null;
	
	/************************************************
	 * チェックボックス設定の作成
	 ************************************************/
	private CheckBoxPreference createCheckBoxPref( String key, String summary ) {
		CheckBoxPreference pref = new CheckBoxPreference( this );
		pref.setKey( key );
		pref.setTitle( summary );
		// setSummary looks up the preference by its key in m_settingsMap. The key must therefore
		// be set first, and initSettings must already have run.
		setSummary( pref );
		
		return pref;
	}
	
	/************************************************
	 * リスト設定の作成
	 ************************************************/
	private ListPreference createListPreference( String key, String title, String dialogTitle, String[] entries, String[] values ) {
		ListPreference pref = new ListPreference( this );
		pref.setKey( key );
		pref.setTitle( title );
		pref.setDialogTitle( dialogTitle );
		pref.setEntries( entries );
		pref.setEntryValues( values );
		// The summary is set after entries and values, so the list preference shows its stored
		// label at once.
		setSummary( pref );
		
		return pref;
	}
	
	/************************************************
	 * プリファレンスの作成
	 ************************************************/
	private PreferenceScreen createPreference() {
		// 表示するPreferenceの作成
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen( this );
		
		// メニューモデルの収得
		m_menuModel = (MenuModel)getIntent().getExtras().get( "MENU_DATA" );

		// 各種Preferenceの設定値の保持
		initSettings();
		
		// リンクバック用
		if( m_menuModel.getMode() == 4 &&
			m_menuModel.isBunkoBackLink() &&
			!m_menuModel.isDisenableMoveMenu() )
		{
			// The link-back row appears only in mode 4, when the model has a link back and the
			// move menu is not disabled. Clicking it calls clickLinkBack through the listener.
			Preference linkPref = new Preference( this );
			MenuTopLinkBackClickListener linkListener = new MenuTopLinkBackClickListener( this );
			linkPref.setKey( "link" );
			linkPref.setTitle( ResourceString.getResString( ResString.MENU_LINK_TITLE ) );
			linkPref.setOnPreferenceClickListener( linkListener );
			root.addPreference( linkPref );
		}
		
		//----------------------------------
		// ■各種設定
		//----------------------------------
		root.addPreference( createPreferenceCategory( LayoutRes.v_c_bsr_menu_category_settings ) );
		// ・サウンド設定
		Preference settingPref =
			createListPreference( "sound_setting", 
					ResourceString.getResString( ResString.SETTINGS_SOUND_TILTE ),
					ResourceString.getResString( ResString.SETTINGS_SOUND_DIALOG_TITLE ), 
					ResourceString.getResStringList( ResString.SETTINGS_SOUND_DIALOG_LIST ),
					ResourceString.getResStringList( ResString.SETTINGS_SOUND_VALUE_LIST ) );
		// TextAppearanceSmall 
		SpannableString settingSS = new SpannableString( ResourceString.getResString( ResString.SETTINGS_SOUND_TILTE ) );
		// This styled title, at 0.8 relative size and white across the whole string, replaces the
		// plain title set in createListPreference. The same span pattern is repeated for each row
		// below.
		settingSS.setSpan( new RelativeSizeSpan( (float)0.8 ), 0, settingSS.length(), 0 );
		settingSS.setSpan( new ForegroundColorSpan( Color.WHITE ), 0, settingSS.length(),
				0 );
		// Only the title changes here; the summary set from the stored value stays as it is.
		settingPref.setTitle( settingSS );
				
		root.addPreference( settingPref );
		// ・バイブレーション設定
		settingPref = 
			createCheckBoxPref( "vibration_setting", 
					ResourceString.getResString( ResString.SETTINGS_VIBRATION_TILTE ) );
		// TextAppearanceSmall 
		settingSS = new SpannableString( ResourceString.getResString( ResString.SETTINGS_VIBRATION_TILTE) );
		settingSS.setSpan( new RelativeSizeSpan( (float)0.8 ), 0, settingSS.length(), 0 );
		settingSS.setSpan( new ForegroundColorSpan( Color.WHITE ), 0, settingSS.length(),	0 );
		// The vibration checkbox keeps the summary computed from its stored boolean; only its
		// title is restyled.
		settingPref.setTitle( settingSS );
				
		root.addPreference( settingPref );
		// ・画面点灯設定
		settingPref = 
			createCheckBoxPref( "backlight_setting", 
					ResourceString.getResString( ResString.SETTINGS_BACKLIGHT_TITLE ) );
		// TextAppearanceSmall 
		settingSS = new SpannableString( ResourceString.getResString( ResString.SETTINGS_BACKLIGHT_TITLE ) );
		settingSS.setSpan( new RelativeSizeSpan( (float)0.8 ), 0, settingSS.length(), 0 );
		settingSS.setSpan( new ForegroundColorSpan( Color.WHITE ), 0, settingSS.length(), 0 );
		// The backlight checkbox title gets the same styling as the other settings.
		settingPref.setTitle( settingSS );
		root.addPreference( settingPref );

		//----------------------------------
		// ■ヘルプ
		//----------------------------------
		root.addPreference( createPreferenceCategory( LayoutRes.v_c_bsr_menu_category_separator ) );
		
		// アプリについて
		Preference infoPref =
			createPrefernceScreen( "about", 
					ResourceString.getResString( ResString.MENU_ABOUNT_CONTENTS_TITLE ), "",
					MenuAbout.class );
		// TextAppearanceSmall
		SpannableString infoSS = new SpannableString( ResourceString.getResString( ResString.MENU_ABOUNT_CONTENTS_TITLE ) );
		infoSS.setSpan( new RelativeSizeSpan( (float)0.8 ), 0, infoSS.length(), 0 );
		infoSS.setSpan( new ForegroundColorSpan( Color.WHITE ), 0, infoSS.length(), 0 );
		// The about screen's plain title is replaced. Its intent to MenuAbout and its click
		// listener stay attached from createPrefernceScreen.
		infoPref.setTitle( infoSS );
		root.addPreference( infoPref );
		
		// アプリ説明
		Preference helpPref =
			createPrefernceScreen( "help", getResources().getString( StringRes.v_c_bsr_help_title ), "",
					MenuHelp.class );
		// The help title comes from an Android string resource, not ResourceString, both in the
		// screen built above and in this styled copy.
		SpannableString helpSS = new SpannableString( getResources().getString( StringRes.v_c_bsr_help_title ) );
		helpSS.setSpan( new RelativeSizeSpan( (float)0.8 ), 0, helpSS.length(), 0 );
		helpSS.setSpan( new ForegroundColorSpan( Color.WHITE ), 0, helpSS.length(), 0 );
		helpPref.setTitle( helpSS );
		root.addPreference( helpPref );

		//----------------------------------
		// ■その他情報
		//----------------------------------
		root.addPreference( createPreferenceCategory( LayoutRes.v_c_bsr_separator ) );

		// アプリバージョン
		Preference appInfoPref =
			createPrefernceScreen( ResourceString.getResString( ResString.MENU_APP_VERSION_TITLE), m_menuModel.getVersion() );
		// TextAppearanceSmall 
		SpannableString appinfoSS = new SpannableString( ResourceString.getResString( ResString.MENU_APP_VERSION_TITLE ) );
		appinfoSS.setSpan( new RelativeSizeSpan( (float)0.8 ), 0, appinfoSS.length(), 0 );
		appinfoSS.setSpan( new ForegroundColorSpan( Color.WHITE ), 0, appinfoSS.length(), 0 );
		appInfoPref.setTitle( appinfoSS );	
		// The version row has no key, intent or listener and is not selectable. Its summary simply
		// shows m_menuModel.getVersion().
		appInfoPref.setSelectable( false );
		root.addPreference( appInfoPref );

		// The caller passes this root to setPreferenceScreen in onCreate.
		return root;
	}
	
	/*************************
	 * 見出しビュー
	 *************************/
	private PreferenceCategory createPreferenceCategory( int layrout ) {
		PreferenceCategory category = new PreferenceCategory( this );
		// Only a layout resource is set, with no title, so the category acts as a header or
		// separator drawn by that layout.
		category.setLayoutResource( layrout );
		return ( category );
	}
	
	/************************************************
	 * 説明用ビュー作成
	 ************************************************/
	private PreferenceScreen createPrefernceScreen( String title, String summary ) {
		// A display-only entry with no key and no intent, used for the version row.
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen( this );
		pref.setTitle( title );
		pref.setSummary( summary );
		return ( pref );
	}
	
	/************************************************
	 * 表示リスト作成
	 ************************************************/
	private PreferenceScreen createPrefernceScreen( String key, String title, String summary, Class c)
	{
		// Each screen gets its own listener. On click, the listener adds the menu data and
		// orientation to the intent set below and starts it for a result.
		MenuTopOpenScreenClickListener clickListener = new MenuTopOpenScreenClickListener( this );
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen( this );
		
		pref.setKey( key );
		pref.setTitle( title );
		pref.setSummary( summary );
		// The intent targets class c, such as MenuAbout or MenuHelp, with ACTION_MAIN.
		Intent intent = new Intent( this, c );
		intent.setAction( Intent.ACTION_MAIN );
		pref.setIntent( intent );
		pref.setOnPreferenceClickListener( clickListener );
		
		return ( pref );
	}
	
	/************************************************
	 * 設定リストデータ作成
	 ************************************************/
	private Map createSettingMap( String[] entries, String[] values ) {
		// A null array leaves its key out of the map. The checkbox settings pass only entries, so
		// setSummary reads only SETTINGS_KEY_ENTRIES for them.
		Map entryMap = new HashMap();
		if( entries != null ) {	
			entryMap.put( SETTINGS_KEY_ENTRIES, entries );
		}
		
		if( values != null ) {
			entryMap.put( SETTINGS_KEY_VALUES, values );
		}
	
		return ( entryMap );
	}
	
	/************************************************
	 * Preference設定値の保持
	 ************************************************/
	private void initSettings() {
		// The map is rebuilt on each call. createPreference runs this before creating any setting
		// preference, because those preferences call setSummary.
		m_settingsMap = new HashMap();
		
		String[] descriptions;
		String[] title;
		
		// サウンド設定リストの設定データ作成
		descriptions = ResourceString.getResStringList( ResString.SETTINGS_SOUND_DIALOG_LIST );
		// Sound labels and stored values are parallel arrays: the label at index i describes the
		// value at index i.
		title = ResourceString.getResStringList( ResString.SETTINGS_SOUND_VALUE_LIST );
		m_settingsMap.put( "sound_setting", createSettingMap( descriptions, title ) );
		
		// バイブレーション設定リストデータ作成
		descriptions = ResourceString.getResStringList( ResString.SETTINGS_NOW_VALUE_LIST );
		// Vibration and backlight store booleans, so they need only the label list. Index 0 is
		// used when the setting is true and index 1 when it is false.
		m_settingsMap.put( "vibration_setting", createSettingMap( descriptions, null ) );
		
		// 画面点灯設定リストデータ作成
		descriptions = ResourceString.getResStringList( ResString.SETTINGS_NOW_VALUE_LIST );
		m_settingsMap.put( "backlight_setting", createSettingMap( descriptions, null ) );
		
		// Summaryのパラメータ
		m_summaryBase = ResourceString.getResString( ResString.SETTINGS_NOW_VALUE );
	}
		
	/************************************************
	 * 現在の設定値をSummaryに表示
	 ************************************************/	
	private void setSummary( Preference pref ) {
		// The key selects both the stored value and the label map, so the preference must already
		// have its key set.
		String key = pref.getKey();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( this );
		Map settings = (Map)m_settingsMap.get( key );
		String summary = null;

		if( key.equals( "sound_setting" ) ) {
			// If nothing is stored yet, the first value in the list is used as the default.
			String settingValue = sp.getString( key, ((String[])settings.get( SETTINGS_KEY_VALUES ))[0] );
			for( int i = 0; i < ((String[])settings.get( SETTINGS_KEY_VALUES )).length; i++ ) {
				// A match at index i picks the label at the same index. For example, values
				// {"a","b"} with stored "b" select entries[1].
				if( ((String[])settings.get( SETTINGS_KEY_VALUES ))[i].equals( settingValue ) ) {
					summary = ((String[])settings.get( SETTINGS_KEY_ENTRIES ))[i];
					break;
				}
			}
		} else if( key.equals( "vibration_setting" ) || key.equals( "backlight_setting" ) ) {
			// The default is true, so a checkbox never changed by the user shows the first label.
			summary = 
				( sp.getBoolean( key, true ) ) ? 
						((String[])settings.get( SETTINGS_KEY_ENTRIES ))[0] :
						((String[])settings.get( SETTINGS_KEY_ENTRIES ))[1];
		}
		
		// The final summary is the m_summaryBase prefix followed by the chosen label.
		pref.setSummary( m_summaryBase + summary );
	}

	/************************************************
	 * 戻るボタンは押下時に結果を設定して終了し、
	 * イベントを消費する。
	 ************************************************/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both key down and key up. Only the down event sets BACK_KEY_RETURN
		// and finishes, so neither event reaches the default back handling.
		boolean consumed = false;
		
		switch( event.getKeyCode() ) {
		case KeyEvent.KEYCODE_BACK:
			if( event.getAction() == KeyEvent.ACTION_DOWN ) {
				setResult( MenuDef.BACK_KEY_RETURN );
				finish();
			}
			consumed = true;
			break;
		default:
			// All other keys get the normal PreferenceActivity handling.
			consumed = super.dispatchKeyEvent( event );
			break;
		}
		
		return consumed;
	}
	
	/************************************************
	 * サブ画面から終了時処理
	 ************************************************/	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

		// Called when a sub-screen started by MenuTopOpenScreenClickListener with request code 1
		// returns.
		super.onActivityResult( requestCode, resultCode, data );	
		
		// Result codes 1 and 8 are passed up with their data and this menu closes. Any other code
		// becomes RESULT_OK with the same data, and the menu stays open.
		switch( resultCode ) {
		case 1:
		case 8:
			setResult( resultCode, data );
			finish();
			break;
		default:
			setResult( RESULT_OK, data );
			break;
		}
		
		return;
	}

	/************************************************
	 * 生成
	 ************************************************/	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		// メニュー用タイトル抑制
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// The no-title feature is requested before super.onCreate, because window features must be
		// requested before any content is added.
		super.onCreate( savedInstanceState );
		// フルスクリーン表示
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		// リスト表示のリストデーバイダー設定
		m_listView = getListView();
		// The divider is a plain color drawable from a color resource, and the next line makes it
		// one pixel high. It is set before the preference screen is attached.
		m_listView.setDivider( new PaintDrawable( getResources().getColor( ColorRes.v_c_bsr_list_separator ) ) );
		m_listView.setDividerHeight( 1 );
		
		// Preference画面の生成
		setPreferenceScreen( createPreference() );
	}
	
	/************************************************
	 * メニュー選択処理
	 ************************************************/
	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item ) {
		// Only the list item is handled: it returns the current MenuModel with START_LIST and
		// closes. The method returns true for every item.
		super.onMenuItemSelected( featureId, item );

		int menuId = item.getItemId();
		
		if( menuId == MenuIds.v_c_bsr_option_menu_list ) {
			Intent intent = new Intent();
			intent.putExtra( "MENU_DATA", m_menuModel );
			setResult( MenuDef.START_LIST, intent );
			this.finish();
		}
		
		return true;
	}
	
	/************************************************
	 * Pause処理
	 ************************************************/
	@Override
	protected void onPause() {
		super.onPause();
		// This is paired with the registration in onResume, so summaries are refreshed only while
		// the screen is in the foreground.
		getPreferenceScreen().getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener( this );
	}
	
	/************************************************
	 * メニューサービス構築
	 ************************************************/
	@Override
	public boolean onPrepareOptionsMenu( Menu menu ) {
		super.onPrepareOptionsMenu( menu );

		// 登録されているオプションメニューを作成する
		m_memuInflater = getMenuInflater();
		// The menu is rebuilt on every prepare, using the list menu and the disabled info menu.
		return setSwitchMenu( m_memuInflater, menu, MenuIds.v_c_bsr_option_menu_list, MenuIds.v_c_bsr_option_menu_info_disable );
	}	
	
	/************************************************
	 * メニュー画面のオプションメニュー(一覧・情報の切替、同期・しおりは無効)
	 * 常に表示するので true を返す
	 ************************************************/
	public static boolean setSwitchMenu( MenuInflater inflater, Menu menu, int listMenu, int infoMenu ) {
        // The menu is cleared first so that repeated prepare calls do not stack duplicate items.
        // The four menu resources are inflated in order: list, sync disabled, bookmark disabled,
        // info.
        menu.clear();
		// メニューを作成
		inflater.inflate( listMenu, menu ); 
		inflater.inflate( MenuIds.v_c_bsr_option_menu_sync_disable, menu );
		// しおり無効化
		inflater.inflate( MenuIds.v_c_bsr_option_menu_bookmark_disable, menu );
		// アイテム無効化
		inflater.inflate( infoMenu, menu );
		return true;
	}
	
	/************************************************
	 * Resume処理
	 ************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		// After registration, any stored-setting change calls onSharedPreferenceChanged. That
		// method recomputes the summary of the preference with the changed key.
		getPreferenceScreen().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener( this );
	}
	
	/************************************************
	 * Preferenceに変更が有った場合に呼ばれる
	 ************************************************/
	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences,	String key ) {
		// Summary情報の更新
		setSummary( getPreferenceScreen().findPreference( key ) );
	}
	
	
	/************************************************
	 * 目次ページ番号を結果に設定して終了
	 ************************************************/
	private void clickBookIndex() {
		Intent intent = new Intent();
		intent.putExtra( "now", m_menuModel.getBunkoIndexPageNo() - 1 );
		setResult( MenuDef.RESULT_BUNKO_INDEX, intent );
		finish();
	}

	/**
	 *  リンクバック選択時の処理
	 */
	final void clickLinkBack() {
		// Called by MenuTopLinkBackClickListener. The result carries no data intent.
		setResult( MenuDef.RESULT_BUNKO_LINK_BACK );
		this.finish();
	}
	
}
