/*
 * Two-state OFF/ON type with no accessor; only the constants themselves are usable.
 */
package app.common;

public enum OnOff {
	/** OFF(0):0 */
	OFF(0),
	/** ON(1):1 */
	ON(1);

	private OnOff(int code) {
	}
};
