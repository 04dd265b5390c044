package app.common;

/**
 * トグル定義.
 * <p>
 * 設定内容：
 * <ul>
 *     <li>0:OFF</li>
 *     <li>1:ON</li>
 * </ul>
 */
public enum ToggleState {
	/** OFF(0)*/
	OFF(0),
	/** ON(1)*/
	ON(1);
	private int code;
	private ToggleState(int code) {
		this.code = code;
	}
    /**
     * Returns the code as text, for example "1" for ON.
     */
    public String getCodeString() {
    	return String.valueOf(this.code);
    }
};
