/*
 * Runs the outcome of an item launch on a handler. Code 12306 opens the viewer for the ContentItem
 * carried in msg.obj. Code 12305 closes the loading indicator, opens the font download screen and
 * clears the activity's pendingLaunch flag. These are the two codes ItemLoadRunnable posts to
 * activity.actionHandler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class BaseActivityMessageHandler extends Handler {

    /** Activity を定義 */
    final BaseActivity activity;

    /**
     * BaseActivity メッセージハンドラー インスタンス生成
     * 
     * @param parent 制御対象Activity
     */
    BaseActivityMessageHandler(BaseActivity parent) {
    	super();
        activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any Throwable from either branch is swallowed, so a step that fails leaves the rest of
        // its branch undone.
        try {
            switch (msg.what) {
            case 12306:
            	ContentItem item = null;
            	if (msg.obj != null) {
            		item = (ContentItem)msg.obj;
            	}
            	// A message without obj still reaches openViewer, with a null item.
            	activity.openViewer(item);
                break;
            case 12305:
                activity.dismissLoading();
                activity.openFontDownload();
                // Cleared only after the font screen has been opened.
                activity.pendingLaunch = false;
                break;
            }
        } catch (Throwable e) {
            // 例外は無視する
        }
    }
}
