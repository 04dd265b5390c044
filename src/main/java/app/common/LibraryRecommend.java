package app.common;

/**
 * 設定内容：
 * <ul>
 * 		<li>0:LIBRARY</li>
 *      <li>1:RECOMMEND</li>
 *      <li>3:LIB_RECOM</li>
 * </ul>
 */
public enum LibraryRecommend {
	/** ライブラリ表示 */
	LIBRARY(0),
	/** レコメンド表示 */
	RECOMMEND(1),
	/** ライブラリ・レコメンド表示 */
	LIB_RECOM(3);

	private final int code;

	private LibraryRecommend(final int code) {
		this.code = code;
	}

	/**
	 * LIB_RECOM returns 3 although its ordinal is 2; no value has code 2.
	 */
	public int getCode() {
		return this.code;
	}
}
