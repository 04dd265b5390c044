/*
 * Loads the mccimportepub native library under the class lock and reports UTF-8 as the encoding.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * ライブラリを扱うためのクラスです。
 */
class NativeLib {
	/**
	 * ネイティブライブラリの読み込みを行います。
	 */
	static synchronized void loadNativeLibrary() {
		System.loadLibrary("mccimportepub");
	}

	/**
	 * エンコーディングの設定値を取得します。
	 *
	 * @return エンコーディングの設定値
	 */
	static String getEncoding() {
		return "UTF-8";
	}
}
