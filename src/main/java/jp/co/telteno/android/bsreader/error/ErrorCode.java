package jp.co.telteno.android.bsreader.error;

/**
 * Error IDs with their Japanese text. Entries built without an ID keep ID 0, so
 * ErrorString.getErrorString(0) matches ERROR_TITLE, the first constant.
 */
public enum ErrorCode {
	/** The title string of error dialog */
	ERROR_TITLE("エラー"),

	/** The string of size is zero or there is no files */
	ERRCODE_FILENOTHING(2, "ファイルサイズゼロまたはファイルが存在しません｡"),

	/** The story contains too many files */
	ERRCODE_CONTENTSSIZEOVER(3, "この作品は含まれているファイル数が規定以上です｡"),

	/** Loading data error */
	ERRCODE_LOADCONNECT(4, "データロード中にエラーが発生しました。"),

	/** current version cannot read this story */
	ERRCODE_FILEVERSION(5, "この作品は現在のバージョンでは読む事が出来ません｡\nアプリをバージョンアップして下さい｡"),

	/** current device cannot read this story */
	ERRCODE_TERMINAL(6, "この作品は､この端末で閲覧する事ができません｡"),

	/** The story contains too much amount of data */
	ERRCODE_DATASIZE(7, "この作品には大きすぎるデータが含まれています｡"), 

	/** The server side returns the error */
	ERRCODE_SERVERERRMSG(11, ""), // 何も表示しない

	/** Data load error */
	ERRCODE_DL(17, "データロードエラー。"),

	/** session size Error */
	ERRCODE_SESSIONSIZE(18, "1コンテンツのサイズがキャッシュサイズをOverしています"),

	/** session header error */
	ERRCODE_SESSIONHEADER(19, "セッションヘッダ異常。"),

	/** Illegal contents size info */
	ERRCODE_ILLEGALCONTENTSSIZE(21, "コンテンツサイズ情報不正｡"),

	/** Error occurred while drawcontroller setup */
	ERRCODE_SETUPVIEW(22, "ビュー作成失敗｡"),
	
	/** Data Bank Error */
	ERRCODE_DBFAILED(23, "データバンクエラー｡"),

	/** The story was created in the file format which viewer can not play */
	ERRCODE_VIEWERMODE(24, "ビューアーモードエラー｡\nこの作品はこのブックサーフィンでは再生できない形式で作成されています｡"),

	/** Error occurred while requesting device screen size */
	ERRCODE_DISPSIZE(28, "端末サイズの取得に失敗しました。"),

	/** Error occurred while creating image */
	ERRCODE_CREATEIMAGE(29, "イメージ作成失敗。"),
	
	/** ＶＵキーエラー */
	ERRCODE_VUKEY(30, "配信エラー。\nコンテンツの配信ｻｲﾄにお問い合わせください。"),

	/*   Retry dialog error messages  */
	/** Retry failed and fin the app */
	RETRYEND_TITLESTR(101, "データロードに失敗しました"),
	/**
	 * One option only, so BSError treats index 0 as end.
	 */
	RETRYEND_OPTSTR("アプリを終了する"),

	/** Retry before connect */
	RETRYCANCEL_TITLESTR(102, "通信が中断されました"),
	/**
	 * Index 0 reconnects and index 1 postpones; dlErrRetryCancel relies on this order.
	 */
	RETRYCANCEL_OPTSTR("再接続する", "あとで接続する");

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
	ErrorCode(int errorID, String strItem) {
		this.strItem = new String[1];
		this.errorID = errorID;
		this.strItem[0] = strItem;
	}
	
	/**
	 * Text-only entries leave errorID at 0.
	 */
	ErrorCode(String strItem) {
		this.strItem = new String[1];
		this.strItem[0] = strItem;
	}

	ErrorCode(String strItem1, String strItem2) {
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
