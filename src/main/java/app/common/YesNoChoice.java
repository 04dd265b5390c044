/*
 * Two-way choice where NO is 0 and YES is 1, via getCode.
 */
package app.common;

public enum YesNoChoice {
	/** しない */
	NO(0),
	/** する */
	YES(1);

	private int code;
	private YesNoChoice(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
};
