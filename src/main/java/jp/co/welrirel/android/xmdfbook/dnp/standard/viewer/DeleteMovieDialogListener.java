/*
 * When the current view is tagged as a temporary movie, deletes that movie by the id that follows
 * the tag prefix. It then switches back to the book view whether or not the deletion succeeded.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class DeleteMovieDialogListener implements DialogInterface.OnClickListener {
	final ViewerActivity viewerActivity;
	DeleteMovieDialogListener(ViewerActivity activity) {viewerActivity=activity;}

	public void onClick(DialogInterface dialog, int which) {
		// Any exception, including a failed cast of a non-String tag, is swallowed so that the
		// view switch below still runs.
		try {
			String strTag = (String) viewerActivity.getCurrentView().getTag();
			if (strTag != null && strTag.startsWith("TMP_MOV_DATA:")) {
				viewerActivity.xmdfView.mediaController.deleteMovie( strTag.substring(13) );	//"TMP_MOV_DATA:"を除いた部分
			}
		} catch (Exception e) {
			// 何もしない
		}
		// XmdfViewに戻る
		viewerActivity.changeView(viewerActivity.xmdfView);
	}
}
