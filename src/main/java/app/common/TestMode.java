/*
 * Test flag where NON is 0 and TEST is 1, read through getCode.
 */
package app.common;

public enum TestMode {
	/** 非テスト */
	NON  (0),
	/** テスト */
	TEST (1);

	private final int code;

	private TestMode(final int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

}
