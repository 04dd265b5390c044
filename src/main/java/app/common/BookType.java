/*
 * Two book kinds, each carrying a one-letter code that getCode returns.
 */
package app.common;

public enum BookType {
	/** コード：コミック */
	COMIC("C"),
	/** コード：文庫 */
	BOOK("B");

	private String code;

	private BookType(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
};
