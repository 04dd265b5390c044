package jp.co.dalvozo.mccimportepub;

/**
 * ディスプレイの設定を扱うクラスです。
 */
public class DisplaySettings {
	/**
	 * Default char size is 160, with native size used.
	 */
	private int charSize = 160; /* 基準となる文字の大きさ */
	private boolean useNativeSize = true; /* ネイティブ文字サイズを使用するか否か */

	/**
	 * ネイティブ文字サイズの使用設定値を設定します。
	 *
	 * @param useNativeSize
	 *            ネイティブ文字サイズを使用する場合は <code>true</code> 、そうでない場合は
	 *            <code>false</code> を指定します。
	 */
	public void setUseNativeSize(boolean useNativeSize) {
		this.useNativeSize = useNativeSize;
	}

	/**
	 * 文字サイズの設定値を配列に変換します。
	 *
	 * @param values
	 *            設定値の格納先。先頭に文字サイズ、次にネイティブ文字サイズの使用設定値を格納します。
	 */
	public void fillArray(int[] values) {
		// values needs at least 2 entries: index 0 is charSize, and index 1 is 1 or 0 for
		// useNativeSize.
		values[0] = getCharSize();
		values[1] = isUseNativeSize() ? 1 : 0;
	}

	/**
	 * 文字サイズを設定値を取得します。
	 *
	 * @return 文字サイズの設定値
	 */
	public int getCharSize() {
		return charSize;
	}

	/**
	 * 文字サイズを設定値を設定します。
	 *
	 * @param charSize
	 *            文字サイズの設定値
	 */
	public void setCharSize(int charSize) {
		this.charSize = charSize;
	}

	/**
	 * ネイティブ文字サイズの使用設定値を取得します。
	 *
	 * @return ネイティブ文字サイズの使用設定値
	 */
	public boolean isUseNativeSize() {
		return useNativeSize;
	}
}
