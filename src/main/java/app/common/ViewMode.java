/*
 * Display mode where VIEW maps to 0 and HIDE to 1, the reverse of Visibility.
 */
package app.common;

public enum ViewMode  {
	VIEW(0),
	HIDE(1);
	private final int code;
	private ViewMode(int code) {
		this.code = code;
	}
	public int getCode() {
		return this.code;
	}
}
