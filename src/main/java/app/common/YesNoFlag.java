/*
 * Yes/no flag where NO is 0 and YES is 1, via getCode.
 */
package app.common;

public enum YesNoFlag {
	/** いいえ */
	NO(0),
	/** はい */
	YES(1);

	private int code;
	private YesNoFlag(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
};
