/*
 * OFF/ON state exposing its code only as text, "0" or "1".
 */
package app.common;

public enum SwitchState {
	/** オフ(0) */
	OFF(0),
	/** オン(1) */
	ON(1);

	private int code;
	private SwitchState(int code) {
		this.code = code;
	}

	public String getCodeString() {
		return String.valueOf(this.code);
	}
};
