/*
 * Runs on the looper of the thread that creates it and applies the messages that the background
 * loader and the confirm dialog post for the bookmark list fragment. MSG_UPDATE installs a fresh
 * adapter or shows the empty layout. MSG_DELETE removes a stored bookmark and reloads, and the
 * progress messages toggle the spinner. MSG_REDRAW refreshes the rows once a second by reposting
 * itself. The fragment is reached only through a weak reference and its package-private fields.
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
import app.book.local.Highlight;
import app.thumbnail.list.BookmarkAdapter;
import app.thumbnail.list.PageItem;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.TabListActivity;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;

class BookmarkHandler extends Handler {

    /** フラグメントへの弱参照 */
    private final WeakReference ownerRef;

    /**
     * コンストラクタ
     *
     * @param fragment
     *            フラグメント
     */
    public BookmarkHandler(BookmarkListFragment fragment) {
        ownerRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        BookmarkListFragment fragment = (BookmarkListFragment) ownerRef.get();
        // A cleared reference means the fragment was collected, so the message is dropped.
        if (fragment == null){
            return;
        }

        try {
            // Error code from the delete; it stays 0 for every other message.
            int ecode = 0;
            switch (msg.what) {
                case BookmarkListFragment.MSG_UPDATE:
                    // The list built by BookmarkLoader; the cast is unchecked, so obj must be an
                    // ArrayList of PageItem.
                    ArrayList<PageItem> items = (ArrayList<PageItem>) msg.obj;
                    if (items.size() > 0) {
                        fragment.listView.setVisibility(ListView.VISIBLE);
                        fragment.emptyLayout.setVisibility(ListView.GONE);

                        // getStringExtra yields null when the host intent lacks this extra, and
                        // the adapter receives it as is.
                        String blankColor = ((TabListActivity) fragment.getActivity()).getIntent().getStringExtra("blankColor");
                        fragment.adapter = new BookmarkAdapter(fragment.getActivity(), items, true, blankColor);
                        fragment.listView.setAdapter((ListAdapter) fragment.adapter);
                        // Starts the once-a-second refresh chain, which onStop breaks by removing
                        // pending MSG_REDRAW messages.
                        fragment.handler.sendEmptyMessageDelayed(BookmarkListFragment.MSG_REDRAW, 1000);
                    } else {
                        fragment.listView.setVisibility(ListView.GONE);
                        fragment.emptyLayout.setVisibility(ListView.VISIBLE);
                        fragment.emptyText.setText(StringRes.v_dnpiv_bookmark_list_empty_msg);
                    }
                    break;

                case BookmarkListFragment.MSG_DELETE:
                    // ブックマークの削除
                    ArrayList<Highlight> bookmarks =
                            ContentStore.findEntries(fragment.selectedBookmark.getCacheKey());
                    // No stored entry matches the selected row's cache key, so there is nothing to
                    // delete; reloading resyncs the list.
                    if (bookmarks.isEmpty()) {
                        fragment.loadBookmarks();
                        break;
                    }
                    // Only the first match is deleted, even if several entries share the key.
                    Highlight bm = bookmarks.get(0);

                    ecode = ContentStore.deleteBookmark(bm);	// エラーコード取得

                    // A nonzero code is merged into the localized template by formatLabel and
                    // shown to the user; the list reloads either way.
                    if (ecode != 0) {
                        String errMsg = PageLinkUtils.formatLabel(fragment.getResources().getString(StringRes.v_dnpiv_bookmark_err_del), ecode);
                        fragment.showMessage(errMsg);
                    }

                    fragment.loadBookmarks();
                    break;
                case BookmarkListFragment.MSG_SHOW_PROGRESS:
                    fragment.showProgress();
                    break;
                case BookmarkListFragment.MSG_HIDE_PROGRESS:
                    fragment.dismissProgress();
                    break;
                case BookmarkListFragment.MSG_REDRAW:
                    // Re-binds the visible rows on each tick, then schedules the next tick 1000 ms
                    // later.
                    fragment.adapter.notifyDataSetChanged();
                    fragment.handler.sendEmptyMessageDelayed(BookmarkListFragment.MSG_REDRAW, 1000);
                    break;
                // Sent by the dialog's No button; there is nothing to undo.
                case BookmarkListFragment.MSG_DELETE_CANCEL:
                    /*no action*/
                    break;
            }
        } catch (Throwable te) {
            // Any exception or error from a case is logged with the message code and swallowed, so
            // one failed message does not stop later ones.
            Log.e("BookmarkHandler", "message " + msg.what + " failed", te);
        }
    }
}
