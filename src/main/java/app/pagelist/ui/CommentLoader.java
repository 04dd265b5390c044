/*
 * Builds the comment rows on a background thread and delivers them to the fragment's handler. It
 * works between a MSG_SHOW_PROGRESS post and a MSG_HIDE_PROGRESS post in finally. Markers come
 * either from the annotation manager sorted by date or from ContentStore.loadEntries. Each
 * marker's offset is resolved to a page number and title, and the PageItem list is posted as
 * MSG_UPDATE, which the handler runs before the hide.
 */
package app.pagelist.ui;

import android.os.Message;

import java.util.ArrayList;

import app.download.helper.ContentStore;
import app.book.local.LocalMarker;
import app.thumbnail.list.PageItem;
import app.diff.marker.AnnotationManager;
import app.diff.marker.AnnotationService;
import app.db.util.AppUtils;
import jp.co.seldevex.dnpiv.activity.TabListActivity;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

class CommentLoader implements Runnable
{
    final CommentListFragment owner;

    @Override
    public void run() {

        // プログレスダイアログ表示
        Message dlgMsg = owner.handler.obtainMessage(CommentListFragment.MSG_SHOW_PROGRESS);
        owner.handler.sendMessage(dlgMsg);

        // コメントリストの作成
        ArrayList<PageItem> items = new ArrayList<PageItem>();
        try {
            ArrayList<LocalMarker> comments;
            TabListActivity activity = (TabListActivity) owner.getActivity();
            if (activity == null) {
                // With no activity there is no sort type to read; the finally block still posts
                // the hide.
                return;
            }
            // Ordinal 0 uses ContentStore's entry order; any other ordinal uses the manager's date
            // sort.
            if (activity.getSortType().ordinal() != 0){
                AnnotationManager annotationManager = AnnotationService.getInstance().getAnnotations();
                annotationManager.sortMarkersByDate(false);
                // Copying keeps the loop off the manager's own list.
                comments = new ArrayList<LocalMarker>(annotationManager.getMarkerList());
            } else {
                comments = new ArrayList<LocalMarker>(ContentStore.loadEntries(true));
            }
            for (LocalMarker sm : comments) {
                String offset = sm.getModified();

                // オフセットからページ番号を取得
                StringEx pageStr = new StringEx();
                // A failed lookup leaves an empty page or title string.
                if (AppUtils.convertOffsetToPage(offset, pageStr) != 0)
                    pageStr.set("");

                // オフセットからタイトル取得
                StringEx titleStr = new StringEx();
                if (AppUtils.fetchPageTitle(offset, titleStr) != 0) {
                    titleStr.set("");
                }

                PageItem pi = new PageItem();
                pi.setCacheKey(offset);
                // Position becomes the index, which is sent as percent when the row is opened; the
                // note becomes the comment text.
                pi.setIndex(sm.getPosition());
                pi.setTitle(titleStr.get());
                pi.setPage(pageStr.get());
                pi.setLevel(sm.getColor());
                pi.setDate(sm.getSummary());
                pi.setComment(sm.getNote());
                items.add(pi);
            }

            // コメントリストを反映
            Message m = owner.handler.obtainMessage(CommentListFragment.MSG_UPDATE, items);
            owner.handler.sendMessage(m);

        } finally {

            // プログレスダイアログ非表示
            dlgMsg = owner.handler.obtainMessage(CommentListFragment.MSG_HIDE_PROGRESS);
            owner.handler.sendMessage(dlgMsg);
        }
    }

    CommentLoader(CommentListFragment commentListFragment) {
        owner = commentListFragment;
    }
}
