/*
 * Boolean flag stored as 0 or 1; getCode gives the int and getCodeString the same digit as text.
 */
package app.common;

/**
 * 真偽フラグ定義.
 */
public enum BoolFlag {

	FALSE(0),
	TRUE(1);

	/**
	 * コンストラクタ.
	 * @param code 0/1
	 */
	private BoolFlag(final int code) {
		this.code = code;
	}

	private final int code;

	public int getCode() {
		return this.code;
	}

    public String getCodeString() {
    	return String.valueOf(this.code);
    }

}
