/*
 * Builds the bookmark rows off the main thread and hands them to the fragment's handler. It first
 * posts MSG_SHOW_PROGRESS. It then reads bookmarks from the annotation manager in the order chosen
 * by the activity's sort type and converts each one to a PageItem, resolving its page number and
 * title from its offset. The list goes out as MSG_UPDATE, and a finally block posts
 * MSG_HIDE_PROGRESS. Because both messages go to the same handler in order, the list is installed
 * before the spinner closes.
 */
package app.pagelist.ui;

import android.os.Message;

import java.util.ArrayList;

import app.book.local.Highlight;
import app.thumbnail.list.PageItem;
import app.diff.marker.AnnotationManager;
import app.diff.marker.AnnotationService;
import app.db.util.AppUtils;
import jp.co.seldevex.dnpiv.activity.TabListActivity;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 *  ブックマークリストの読み込み
 */
class BookmarkLoader implements Runnable
{
    final BookmarkListFragment owner;

    @Override
    public void run() {

        // プログレスダイアログ表示
        Message dlgMsg = owner.handler.obtainMessage(BookmarkListFragment.MSG_SHOW_PROGRESS);
        owner.handler.sendMessage(dlgMsg);

        // ブックマークリストの作成
        ArrayList<PageItem> items = new ArrayList<PageItem>();
        try {

            ArrayList<Highlight> bookmarks;
            TabListActivity activity = (TabListActivity) owner.getActivity();
            if (activity == null) {
                // With the fragment detached there is nothing to load, but the finally block still
                // hides the spinner.
                return;
            }
            // Ordinal 0 selects page order; any other ordinal selects date order.
            if (activity.getSortType().ordinal() != 0){
                AnnotationManager annotationManager = AnnotationService.getInstance().getAnnotations();
                annotationManager.sortBookmarksByDate(false);
                // Copied into a new list so the loop does not iterate the manager's own list.
                bookmarks = new ArrayList<Highlight>(annotationManager.getBookmarkList());
            } else {
                AnnotationManager annotationManager = AnnotationService.getInstance().getAnnotations();
                annotationManager.sortBookmarksByPage(true);
                bookmarks = new ArrayList<Highlight>(annotationManager.getBookmarkList());
            }

            for (Highlight bm : bookmarks) {
                String offset = bm.getText();

                // オフセットからページ番号を取得
                StringEx pageStr = new StringEx();
                // A nonzero status means the lookup failed, and the row then shows an empty page
                // string.
                if (AppUtils.convertOffsetToPage(offset, pageStr) != 0) {
                    pageStr.set("");
                }

                // オフセットからタイトル取得
                StringEx titleStr = new StringEx();
                if (AppUtils.fetchPageTitle(offset, titleStr) != 0) {
                    titleStr.set("");
                }

                PageItem pi = new PageItem();
                pi.setCacheKey(offset);
                // Style, color and status text fill the index, level and date fields; the index is
                // later sent as percent when the row is opened.
                pi.setIndex(bm.getStyle());
                pi.setLevel(bm.getColor());
                pi.setDate(bm.getStatusText());
                pi.setPage(pageStr.get());
                pi.setTitle(titleStr.get());
                items.add(pi);
            }

            // ブックマークリストを反映
            Message m = owner.handler.obtainMessage(BookmarkListFragment.MSG_UPDATE, items);
            owner.handler.sendMessage(m);

        } finally {

            // プログレスダイアログ非表示
            dlgMsg = owner.handler.obtainMessage(BookmarkListFragment.MSG_HIDE_PROGRESS);
            owner.handler.sendMessage(dlgMsg);
        }
    }

    BookmarkLoader(BookmarkListFragment bookmarkListFragment) {
        owner = bookmarkListFragment;
    }
}
