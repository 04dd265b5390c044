/*
 * Background task that loads rich content through the activity's induction controller and reports
 * to the activity's UI handler. A nonzero result sends an error text as code 4208, and success
 * sends 4160. The finally block sends 4113 (release the wait screen) on every exit path, including
 * exceptions, so callers can show the wait screen before running this.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Message;

import app.db.util.AppUtils;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;

/**
 * ページビュー リッチ再生タスク
 */
class PageRichPopupTask implements Runnable {

	/** アクティビティ */
	final PageViewActivity activity;
	/** URL */
	final String url;
	/** コンテンツID */
	final String contentId;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 * @param url URL
	 * @param contentId コンテンツID
	 */
	PageRichPopupTask(PageViewActivity activity, String url, String contentId) {
		super();
		this.activity = activity;
		this.url = url;
		this.contentId = contentId;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// リッチ再生
			int result = activity.inductionController.load(url, contentId);
			// A result of 0 is success. For any other code, text is picked by whether
			// AppUtils.isRichCapacityExceeded accepts it (capacity over versus generic playback
			// error) and then formatted with the code by PageLinkUtils.formatLabel.
			if (result != 0) {
				String errorMessage = AppUtils.isRichCapacityExceeded(result)
						? activity.getString(StringRes.v_dnpiv_err_rich_capacity_over)
								: activity.getString(StringRes.v_dnpiv_err_rich_play);
						errorMessage = PageLinkUtils.formatLabel(errorMessage, result);
						Message message = activity.uiHandler.obtainMessage(4208, errorMessage);
						activity.uiHandler.sendMessage(message);
						// The early return still triggers the finally block, so 4113 always
						// follows the 4208 message in the queue.
						return;
			}

			// 再生成功
			activity.uiHandler.sendEmptyMessage(4160);
		}
		finally {
			//ウェイト画面解除
			activity.uiHandler.sendEmptyMessage(4113);
		}
	}
}
