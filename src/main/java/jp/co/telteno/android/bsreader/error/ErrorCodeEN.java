package jp.co.telteno.android.bsreader.error;

/**
 * English counterpart of ErrorCode. ErrorString looks entries up by constant name, so each name
 * must match an ErrorCode name; the IDs here are not used for lookup.
 */
public enum ErrorCodeEN {
	/** The title string of error dialog */
	ERROR_TITLE("Error"),

	/** The string of size is zero or there is no files */
	ERRCODE_FILENOTHING(2, "File size is zero or there is no file"),

	/** The story contains too many files */
	ERRCODE_CONTENTSSIZEOVER(3, "This story contains too many files"),

	/** Loading data error */
	ERRCODE_LOADCONNECT(4, "Error occurred while loading data"),

	/** current version cannot read this story */
	ERRCODE_FILEVERSION(5, "Current version cannot read this story. Please update to the latest version."),

	/** current device cannot read this story */
	ERRCODE_TERMINAL(6, "Current device cannot read this story."),

	/** The story contains too much amount of data */
	ERRCODE_DATASIZE(7, "This story contains too much data"),

	/** The server side returns the error */
	ERRCODE_SERVERERRMSG(11, ""), // 何も表示しない

	/** Data load error */
	ERRCODE_DL(17, "Error occurred while loading data"),

	/** session size Error */
	ERRCODE_SESSIONSIZE(18, "Session size is error"),

	/** session header error */
	ERRCODE_SESSIONHEADER(19, "Session header is error"),

	/** Illegal contents size info */
	ERRCODE_ILLEGALCONTENTSSIZE(21, "Incorrect content size info"),

	/** Error occurred while drawcontroller setup */
	ERRCODE_SETUPVIEW(22, "Error occurred while creating view"),
	
	/** Data Bank Error */
	ERRCODE_DBFAILED(23, "Data bank error"),

	/** The story was created in the file format which viewer can not play */
	ERRCODE_VIEWERMODE(24, "This story was made in a file format BookSurfing cannot read"),

	/** Error occurred while requesting device screen size */
	ERRCODE_DISPSIZE(28, "Error occurred while reading device size"),

	/** Error occurred while creating image */
	ERRCODE_CREATEIMAGE(29, "Error occurred while creating images"),
	
	/** ＶＵキーエラー */
	ERRCODE_VUKEY(30, "配信エラー。\nコンテンツの配信ｻｲﾄにお問い合わせください。"),

	/*   Retry dialog error messages  */
	/** Retry failed and fin the app */
	RETRYEND_TITLESTR(101, "Error occurred while loading data"),
	/**
	 * Must keep a single option, since BSError reads index 0 as end.
	 */
	RETRYEND_OPTSTR("End Application"),

	/** Retry before connect */
	RETRYCANCEL_TITLESTR(102, "Close connection"),
	/**
	 * Order must match ErrorCode.RETRYCANCEL_OPTSTR, because callers act on the selected index.
	 */
	RETRYCANCEL_OPTSTR("Try connection", "After try connection");

	/** error ID */
	private int errorID;
	/** Error message */
	private String[] strItem;

	/**
	 * construct error code object
	 * 
	 * @param errorID
	 *            error ID
	 * @param strItem
	 *            error message
	 */
	ErrorCodeEN(int errorID, String strItem) {
		this.strItem = new String[1];
		this.errorID = errorID;
		this.strItem[0] = strItem;
	}
	
	ErrorCodeEN(String strItem) {
		this.strItem = new String[1];
		this.strItem[0] = strItem;
	}

	ErrorCodeEN(String strItem1, String strItem2) {
		this.strItem = new String[2];
		this.strItem[0] = strItem1;
		this.strItem[1] = strItem2;
	}

	/**
	 * get error ID
	 * 
	 * @return error ID
	 */
	public int getErrorID() {
		return errorID;
	}

	/**
	 * get error message
	 * 
	 * @return error message
	 */
	public String getString() {
		return this.strItem[0];
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public String[] getStringList() {
		return this.strItem;
	}
}
