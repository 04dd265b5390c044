/*
 * OFF/ON setting whose getCode returns 0 for OFF and 1 for ON.
 */
package app.common;

/**
 * ON/OFF定義.
 */
public enum OnOffMode {
	/** OFF(0) */
	OFF(0),
	/** ON(1) */
	ON(1);

	private int code;

	private OnOffMode(final int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
