/*
 * Purchase state: NO (0) not bought, YES (1) bought, as an int or decimal string.
 */
package app.common;

public enum PaidFlag {
	/** 非購入 */
	NO(0),
	/** 購入済み */
	YES(1);

	private int code;
	private PaidFlag(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public String getCodeString() {
		return String.valueOf(this.code);
	}
};
