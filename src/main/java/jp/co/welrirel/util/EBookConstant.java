/*
 * Holds fixed values for the app: the package name, target device codes with a getter, a store
 * launch scheme, a manual content ID, and IDs for preinstalled dictionary files.
 */
package jp.co.welrirel.util;

/**
 * <p> ＜dic_util＞</p>
 */
public class EBookConstant {
	/**
	 * パッケージ名を取得.<br>
	 *
	 * @return パッケージ名
	 */
	static public String getPackageName() {
		// Returns the PACKAGE_NAME constant unchanged; the local variable only holds it until the
		// return.
		String packageName = PACKAGE_NAME;

		return packageName;

	}

	//----------- 型を入れる ここから --------------------

	public static final int TARGET_DEVICE_UNKNOWN = 0;
	public static final int TARGET_DEVICE_SMART_PHONE = 1;
	public static final int TARGET_DEVICE_MEDIA_TABLET_1 = 2;
	public static final int TARGET_DEVICE_MEDIA_TABLET_2 = 3;

	static public int getTargetDevice() {
			// No device check is made here. Every call returns TARGET_DEVICE_SMART_PHONE (value
			// 1), so callers never get the unknown or tablet codes from this method.
			return TARGET_DEVICE_SMART_PHONE;
	}
	/** PACKAGE NAME */
	public static final String PACKAGE_NAME = "jp.co.welrirel.exapps";
	/** ストア起動スキーマ */

	public static final String SCHEME_JUMP_TO_STORE = "jump://storeapp";
	/** リファレンスコンテントID:マニュアル用を設定 */
	public static final String MANUAL_CONTENTID = "MANUAL";

	/** 明鏡国語辞典(プリインストールファイル) */
	public static final String PREIN_DICT_MX_MEIKYO_JP = "MX_MEIKYO_JP";

	/** 新ジーニアス辞典(プリインストールファイル : 和英) */
	public static final String PREIN_DICT_MX_GENIUS_JE = "MX_GENIUS_JE";

	/** 新ジーニアス辞典(プリインストールファイル : 英和) */
	public static final String PREIN_DICT_MX_GENIUS_EJ = "MX_GENIUS_EJ";

}
