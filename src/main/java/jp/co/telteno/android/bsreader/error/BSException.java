package jp.co.telteno.android.bsreader.error;

import jp.co.telteno.android.bsreader.common.BSDef;

public class BSException extends Exception implements BSDef {
	/**
	 * default serial version ID
	*/
	private static final long serialVersionUID = -6977055824670302490L;
	/**
	 * error code
	 */
	private int errorCode = 0;

	/**
	 * constructor (set error code only. message is automatically selected)
	 * @param errCode error code
	 */
	public BSException(int errCode) {
		// The message is looked up from the int code. Unknown codes get the fallback text from
		// ErrorString.getErrorString(int).
		this(errCode, ErrorString.getErrorString(errCode));
	}
	
	/**
	 * constructor (set error code and message)
	 * @param errCode error code
	 * @param message message
	 */
	public BSException(int errCode, String message) {
		super(message);
		this.errorCode = errCode;
	}
	
	public BSException(ErrorCode errorCode) {
		// The ID and the locale-dependent message both come from the enum entry.
		this(errorCode.getErrorID(), ErrorString.getErrorString(errorCode));
	}

	/**
	 * get error code
	 * @return error code
	 */
	public int getErrorCode() {
		return errorCode;
	}
 }
