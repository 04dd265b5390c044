/*
 * Shared string constants: parameter keys for content name, path, map parameter, continue flag and
 * target URLs, the "&" and "=" separators for key=value parameter strings, image scale codes, and
 * four-character codes that tag which device identifier a value was encoded from.
 */
package jp.co.telteno.android.comicsurfing.util;

public interface Stream {
	
	final public String CONTENS_NAME = "name";						// コンテンツ名の変数定義
	final public String CONTENS_PATH = "content_path";				// コンテンツパスの変数定義
	final public String PARA_MAP = "map_param";						// Map読み込み時の引数
	final public String P_SEP = "&";								// パラメータままセパレータ定義
	final public String P_EQ = "=";									// パラメータイコールセパレータ定義
	final public String CONTINUE_FLG = "continueFlg";				// 続けて読むフラグ
	final public String APP_URL = "url";							// 遷移先のURL格納
	final public String APP_EXIT = "exit";							// 終了時の遷移フラグ
	final public String APP_EXIT_URL = "exit_url";					// 遷移先のURL格納
	
	
	final public String SCALE_1 = "1";								// 縮小割合1倍
	final public String SCALE_2 = "2";								// 縮小割合2倍（縦横共に2分の1）
	final public String SCALE_FIT = "99";							// 縦で画面にFitさせる。
	
	
	//SIM番号を文字列に暗号化するに当たってのエンコードを識別する項目
	final public String ENC_NON = "0000";							// 0が四つ 無処理
	/**
	 * Each of these codes is four characters of 0 and 1, and all seven differ, so one code picks
	 * exactly one identifier.
	 */
	final public String ENC_IMEI = "0101";							// 端末識別番号
	final public String ENC_IMSI = "0111";							// 契約識別番号
	final public String ENC_SIMS = "1001";							// SIMシリアル番号
	final public String ENC_TELNO = "1100";							// SIM電話番号
	final public String ENC_ANDROIDID = "1110";						// ANDROID ID
	final public String ENC_SSOID = "1010";							// ＳＳＯＩＤ
	
	final public String PARAM_SIM = "simno";
}
