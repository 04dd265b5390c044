/*
 * Background load for the tab list that posts 4097 before fetching the table of contents, then
 * posts 4096 carrying whether any entry is left after ContentStore.filterTocLinks. Code 4098 is
 * posted in the finally block, so it follows 4097 even when the fetch throws.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Message;

import jp.co.seldevex.typesetting.bridgedifference.common.api.DifTableOfContentsInfoList;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import app.db.util.AppUtils;
import app.download.helper.ContentStore;

class TocLoadRunnable implements Runnable {
    final TabListActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    TocLoadRunnable(TabListActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        Message msg = activity.handler.obtainMessage(4097);
        activity.handler.sendMessage(msg);

        try {
            // 件数を取得してから目次一覧を取得する。
            IntEx lengthResult = new IntEx();
            AppUtils.fetchTableOfContents(null, lengthResult);
            // The list is sized from the count that the first call left in lengthResult, and the
            // second call fills it.
            DifTableOfContentsInfoList result = new DifTableOfContentsInfoList(lengthResult.get());
            AppUtils.fetchTableOfContents(result, lengthResult);

            // hasLinks is autoboxed into obj, which TabListHandler casts back to Boolean.
            boolean hasLinks = ContentStore.filterTocLinks(result).size() > 0;

            msg = activity.handler.obtainMessage(4096, hasLinks);
            activity.handler.sendMessage(msg);
        }
        finally {
            msg = activity.handler.obtainMessage(4098);
            activity.handler.sendMessage(msg);
        }
    }
}
