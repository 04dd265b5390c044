package app.common;

/**
 * エラーコード付きの例外クラス.
 */
public class ParseFailure extends Exception {
	/** ERROR_CODE */
	private int errorCode;

	/**
	 * コンストラクタ.
	 * @param errorCode error code.
	 */
	public ParseFailure(final int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * コンストラクタ.
	 * @param errorCode error code.
	 * @param cause 原因
	 */
	public ParseFailure(final int errorCode, final Throwable cause) {
		// The cause is kept so that it appears in the stack trace along with the error code.
		super(cause);
		this.errorCode = errorCode;
	}
	/**
	 *  Error codeをget
	 *  @return error code.
	 */
	public int getErrorCode() {
		return this.errorCode;
	}
}
