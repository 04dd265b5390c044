/*
 * Yes/no answer mapped to codes 0 and 1, read through getCode.
 */
package app.common;

public enum ConfirmFlag {
	/** いいえ */
	NO(0),
	/** はい */
	YES(1);

	private int code;
	private ConfirmFlag(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
};
