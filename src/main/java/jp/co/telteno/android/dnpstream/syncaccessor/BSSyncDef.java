/*
 * Integer message codes used as Handler what values for bookmark, comment, mark and sync
 * operations, plus the result codes of a sync run; BSSyncHandler implements this interface so it
 * can use the codes unqualified.
 */
package jp.co.telteno.android.dnpstream.syncaccessor;

public interface BSSyncDef {

	// Bookmark操作
	int MSG_GET_BOOKREAD          = 100001;
	int MSG_SET_BOOKREAD          = 100002;
	int MSG_ALL_BOOKMARKS         = 100011;
	int MSG_ADD_BOOKMARK          = 100012;
	int MSG_REMOVE_BOOKMARK       = 100013;
	int MSG_ALL_COMMENTS          = 100021;
	int MSG_ADD_COMMENT           = 100022;
	int MSG_UPDATE_COMMENT        = 100023;
	int MSG_REMOVE_COMMENT        = 100024;
	// マーク操作
	int MEG_ALL_MARKS             = 100031;
	int MSG_ADD_MARK              = 100032;
	int MSG_UPDATE_MARK           = 100033;
	int MSG_REMOVE_MARK           = 100034;

	// 同期処理操作
	int MSG_SYNC_EXCECUTE         = 100041;
	int MSG_SYNC_FINISH           = 100042;
	/**
	 * Result codes run from 0 to 4, apart from the 1000xx message codes.
	 */
	int SYNC_RESULT_SUCCESS       = 0;
	int SYNC_RESULT_FAILD         = 1;
	int SYNC_RESULT_SUCCESS_AUTO_DELETE = 2;
	int SYNC_RESULT_FAILD_NETWORK_ERROR = 3;
	int SYNC_RESULT_CANCEL              = 4;

}
