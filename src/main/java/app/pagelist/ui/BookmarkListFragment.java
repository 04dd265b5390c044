/*
 * Shows the stored bookmarks in a list and lets the user open or delete them. Each onResume starts
 * BookmarkLoader on a new thread, and the loader posts its results to BookmarkHandler, which fills
 * the ListView or the empty layout on the handler's looper. A tap goes through
 * BookmarkItemClickListener. A long press records selectedBookmark in onCreateContextMenu, after
 * which onContextItemSelected either navigates or asks for delete confirmation; the Yes button
 * reaches the handler as MSG_DELETE. The view fields and adapter are package-private so these
 * helpers can read and replace them.
 */
package app.pagelist.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.thumbnail.list.PageItem;
import app.thumbnail.list.ThumbnailAdapter;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.PageViewActivity;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

/**
 * ブックマークの処理用フラグメントクラス
 */
public class BookmarkListFragment extends DialogFragmentBase {

    /** ハンドラのメッセージ種別 */
    static final int MSG_DELETE = 4096;
    static final int MSG_DELETE_CANCEL = 4097;
    static final int MSG_UPDATE = 4098;
    static final int MSG_SHOW_PROGRESS = 4099;
    static final int MSG_HIDE_PROGRESS = 4100;
    /**
     * Reposts itself every second while a non-empty list is shown; onStop removes pending ones.
     */
    static final int MSG_REDRAW = 4101;

    /**
     * Bound in onActivityCreated and toggled by the handler; adapter is replaced on each non-empty
     * MSG_UPDATE.
     */
    ListView listView = null;
    LinearLayout emptyLayout = null;
    TextView emptyText = null;
    ThumbnailAdapter adapter = null;
    /**
     * Row under the last long press; it stays null until a context menu opens and is read later by
     * the delete message.
     */
    PageItem selectedBookmark = null;

    /**
     * Created with the fragment, so it uses the looper of the thread that constructs the fragment;
     * shared with the loader, listeners and dialogs.
     */
    final BookmarkHandler handler = new BookmarkHandler(this);
    /**
     * A single Runnable is reused by every load; each loadBookmarks call wraps it in a new Thread.
     */
    private final Runnable loadTask = new BookmarkLoader(this);
    private final AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Non-null here because onCreateView returned the inflated layout.
        View v = getView();

        // リストビューの生成
        listView = (ListView) v.findViewById(ResourceIds.v_dnpiv_list_view_list);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);

        emptyLayout = (LinearLayout) v.findViewById(ResourceIds.v_dnpiv_list_view_empty_layout);
        emptyText = (TextView) v.findViewById(ResourceIds.v_dnpiv_list_view_empty_text);

        // コンテキストメニューの生成
        registerForContextMenu(listView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.v_dnpiv_listview, container, false);
    }

    // ブックマーク情報ののロードと表示
    public void loadBookmarks() {
        // Returns at once; the results arrive later as handler messages.
        new Thread(loadTask).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(getActivity() != null){
            // Passes the child's result through as this activity's result and keeps it as the
            // pending intent that later navigation merges into its extras.
            getActivity().setResult(resultCode, data);
            ((TabListActivity)getActivity()).setPendingIntent(data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // No row has been recorded yet, so the item is left to default handling.
        if (selectedBookmark == null){
            return super.onContextItemSelected(item);
        }

        if (item.getItemId() == ResourceIds.v_dnpiv_context_menu_bookmark_move_page) {
            // Same navigation as a tap: it reuses the activity's intent, sets offset and percent
            // from the selected row, then merges the pending extras.
            Intent pendingIntent = ((TabListActivity) getActivity()).getPendingIntent();
            String offset = selectedBookmark.getCacheKey();
            int percent = selectedBookmark.getIndex();
            
            // 選択した項目のページに遷移するIntentを生成
            Intent intent = this.getActivity().getIntent();
            intent.setClass(getActivity(), PageViewActivity.class);
            intent.putExtra("offset", offset);
            intent.putExtra("percent", percent);
            if (pendingIntent != null)
                intent.putExtras(pendingIntent.getExtras());

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 一旦上に積まれているActivityを全て解除

            startActivity(intent);
            getActivity().finish();
            return true;
            
        } else if (item.getItemId() == ResourceIds.v_dnpiv_context_menu_bookmark_delete) {
            // The dialog only posts codes: Yes sends MSG_DELETE and No sends MSG_DELETE_CANCEL.
            // The handler then deletes selectedBookmark as it stands when that message runs.
            showConfirmDialog(
                    getString(StringRes.v_dnpiv_bookmark_confirm_delete),
                    BookmarkListFragment.MSG_DELETE,
                    BookmarkListFragment.MSG_DELETE_CANCEL,
                    handler);
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getActivity().getMenuInflater().inflate(MenuIds.v_dnpiv_context_menu_bookmark, menu);
        // Rows of an AdapterView supply AdapterContextMenuInfo, whose position picks the row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        if (v instanceof ListView) {
            selectedBookmark = (PageItem) ((ListView) v).getItemAtPosition(info.position);
        }
    }

    @Override
    public void onDestroyView() {
        // Empties the rows and detaches the adapter before the view hierarchy is torn down.
        if (adapter != null) {
            adapter.clear();
        }

        if(listView != null){
            listView.setAdapter(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another activity shows current bookmarks and
        // restarts the redraw chain when the list is non-empty.
        loadBookmarks();
    }

    @Override
    public void onStop() {
        // Stops the once-a-second refresh while the fragment is not visible.
        handler.removeMessages(BookmarkListFragment.MSG_REDRAW);
        super.onStop();
    }
}
