package app.common;

/**
 * 汎用トグル定義.
 * <p>
 * 設定内容：
 * <ul>
 *     <li>0:OFF</li>
 *     <li>1:ON</li>
 * </ul>
 */
public enum ToggleMode {
	/** OFF(0) */
	OFF(0),
	/** ON (1) */
	ON(1);
	private int code;
	private ToggleMode(int code) {
		this.code = code;
	}
	/**
	 * OFF is 0 and ON is 1, which matches the ordinals.
	 */
	public int getCode() {
		return this.code;
	}
};
