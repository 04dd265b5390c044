/*
 * Holds the string keys under which settings and content state are stored, as implicitly public
 * static final interface constants. BSSetting reads and writes the sound, vibration and backlight
 * keys and the RSHEAD_ keys; it does not reference the others.
 */
package jp.co.telteno.android.bsreader.setting;

public interface SettingKey {
	public static final String CONTENT_PUBLISHER = "contentPublisher";
	public static final String CONTENT_TITLE = "contentTitle";
	public static final String CONTENT_AUTHOR = "contentAuthor";
	public static final String CONTENTPATH = "content_path";
	public static final String CONTINUE_FLG = "continueFlg";
	public static final String KEY	 		= "key";
	public static final String NO_SYNC	 	= "noSync";

	public static final String SHOP_ID = "shopID";
	public static final String SKHW_VCSU = "skhw_vcsu";
	public static final String SKDM_VCSU = "skdm_vcsu";

	public static final String SETTING_HELP = "setting_help";
	public static final String SETTING_ABOUT = "setting_about";

	public static final String SOUND = "sound_setting";
	public static final String VIBRATION = "vibration_setting";
	public static final String BACKLIGHT = "backlight_setting";

	/**
	 * The RSHEAD_ keys other than BUILDVER form the header that BSSetting.verifiSettiing compares,
	 * so changing one of these strings makes existing stored settings reset to defaults.
	 */
	public static final String SIG = "RSHEAD_SIG";
	public static final String MAJORVER = "RSHEAD_MAJORVER";
	public static final String MINORVER = "RSHEAD_MINORVER";
	public static final String RSVER = "RSHEAD_RSVER";
	public static final String BUILDVER = "RSHEAD_BUILDVER";
}
