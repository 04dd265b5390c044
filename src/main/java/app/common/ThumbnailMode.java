package app.common;

/**
 * サムネイルモード
 * <p>
 * 設定内容：
 * <ul>
 *     <li>0:ブックシェルフモード</li>
 *     <li>1:リストモード</li>
 * </ul>
 */
public enum ThumbnailMode {
	/** ブックシェルフモード */
	THUMBNAIL(0),
	/** リストモード */
	LINE(1);

	private int code;
	private ThumbnailMode(int code) {
		this.code = code;
	}

	/**
	 * THUMBNAIL is 0 and LINE is 1.
	 */
	public int getCode() {
		return this.code;
	}
};
