/*
 * Hidden/shown state whose getCodeString yields "0" for HIDE, "1" for VIEW.
 */
package app.common;

public enum VisibilityState {
	/** 非表示 */
	HIDE(0),
	/** 表示 */
	VIEW(1);

	private int code;
	private VisibilityState(int code) {
		this.code = code;
	}

	public String getCodeString() {
		return String.valueOf(this.code);
	}
};
