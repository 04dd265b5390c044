/*
 * Hide/view option with codes 0 and 1, returned only as a decimal string.
 */
package app.common;

public enum VisibilityOption {
	/** 非表示(0) */
	HIDE(0),
	/** 表示(1) */
	VIEW(1);

	private int code;
	private VisibilityOption(int code) {
		this.code = code;
	}

	public String getCodeString() {
		return String.valueOf(this.code);
	}
};
