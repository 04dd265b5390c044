/*
 * Yes/no option where NO is 0 and YES is 1, via getCode.
 */
package app.common;

public enum YesNoOption {
	/** いいえ(0) */
	NO(0),
	/** はい(1) */
	YES(1);

	private int code;
	private YesNoOption(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
};
