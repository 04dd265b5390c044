/*
 * Two-way choice stored as 0 or 1, readable as an int or a decimal string.
 */
package app.common;

public enum ChoiceFlag {
	/** しない */
	NO(0),
	/** する */
	YES(1);

	private int code;
	private ChoiceFlag(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public String getCodeString() {
		return String.valueOf(this.code);
	}
};
