/*
 * Applies, on its looper, the messages that CommentLoader and the confirm dialog post for the
 * comment list fragment. MSG_UPDATE installs a new CommentAdapter or shows the empty layout.
 * MSG_DELETE looks up the selected comment's stored marker, deletes it through the annotation
 * service and reloads. The progress messages toggle the spinner, and MSG_REDRAW refreshes the rows
 * every second by reposting itself. The fragment is held weakly and reached through its
 * package-private fields.
 */
package app.pagelist.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.download.helper.ContentStore;
import app.book.local.LocalMarker;
import app.thumbnail.list.CommentAdapter;
import app.thumbnail.list.PageItem;
import app.diff.marker.AnnotationService;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.TabListActivity;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;

class CommentHandler extends Handler {

    /** フラグメントへの弱参照 */
    private final WeakReference ownerRef;

    /**
     * コンストラクタ
     *
     * @param fragment
     *            フラグメント
     */
    public CommentHandler(CommentListFragment fragment) {
        ownerRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        CommentListFragment fragment = (CommentListFragment) ownerRef.get();
        // The fragment has already been collected, so the message is ignored.
        if (fragment == null){
            return;
        }

        try {
            int ecode = 0;
            switch (msg.what) {
                case CommentListFragment.MSG_UPDATE:
                    // The list built by CommentLoader; it must be an ArrayList of PageItem for
                    // this unchecked cast.
                    ArrayList<PageItem> items = (ArrayList<PageItem>) msg.obj;
                    if (items.size() > 0) {
                        fragment.listView.setVisibility(ListView.VISIBLE);
                        fragment.emptyLayout.setVisibility(ListView.GONE);

                        // Null when the host intent has no blankColor extra.
                        String blankColor = ((TabListActivity) fragment.getActivity()).getIntent().getStringExtra("blankColor");
                        fragment.adapter = new CommentAdapter(fragment.getActivity(), items, true, blankColor);
                        fragment.listView.setAdapter((ListAdapter) fragment.adapter);
                        // Begins the per-second redraw, which lasts until onStop removes the
                        // pending message.
                        fragment.handler.sendEmptyMessageDelayed(CommentListFragment.MSG_REDRAW, 1000);
                    } else {
                        fragment.listView.setVisibility(ListView.GONE);
                        fragment.emptyLayout.setVisibility(ListView.VISIBLE);
                        fragment.emptyText.setText(StringRes.v_dnpiv_comment_list_empty_msg);
                    }
                    break;

                case CommentListFragment.MSG_DELETE:

                    // コメントを削除
                    ArrayList<LocalMarker> comments =
                            ContentStore.findSubEntries(String.valueOf(fragment.selectedComment.getCacheKey()));
                    // No stored marker matches this key, so there is nothing to delete; the list
                    // is just refreshed.
                    if (comments.isEmpty()) {
                        fragment.loadComments();	// 再表示
                        break;
                    }
                    // Only the first matching marker is deleted.
                    LocalMarker sm = comments.get(0);

                    int ret = AnnotationService.getInstance().deleteMarker(sm);
                    // Only a failing result overwrites ecode, which starts at 0. For example, a
                    // return of 0 shows no message, while any other value is formatted into the
                    // error text.
                    if (ret != 0) {
                        ecode = ret;
                    }

                    if (ecode != 0) {
                        String errMsg = PageLinkUtils.formatLabel(fragment.getResources().getString(StringRes.v_dnpiv_comment_err_del), ecode);
                        fragment.showMessage(errMsg);
                    }

                    fragment.loadComments();	// 再表示
                    break;
                case CommentListFragment.MSG_SHOW_PROGRESS:
                    fragment.showProgress();
                    break;
                case CommentListFragment.MSG_HIDE_PROGRESS:
                    fragment.dismissProgress();
                    break;
                case CommentListFragment.MSG_REDRAW:
                    // Re-binds the visible rows, then schedules the next tick 1000 ms later.
                    fragment.adapter.notifyDataSetChanged();
                    fragment.handler.sendEmptyMessageDelayed(CommentListFragment.MSG_REDRAW, 1000);
                    break;
                // Posted by the No button; there is nothing to do.
                case CommentListFragment.MSG_DELETE_CANCEL:
                    /*no action*/
                    break;
            }
        } catch (Throwable te) {
            // A failure in any case is logged with the message code and not rethrown.
            Log.e("CommentHandler", "message " + msg.what + " failed", te);
        }
    }
}
