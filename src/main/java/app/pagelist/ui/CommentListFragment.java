/*
 * Lists the stored comments and lets the user view, edit, open or delete them. Each onResume runs
 * CommentLoader on a new thread, and the loader posts its rows to CommentHandler, which fills the
 * ListView or the empty layout. A long press stores the row in selectedComment.
 * onContextItemSelected then opens the display or edit screen for a result, jumps to the page, or
 * asks for delete confirmation; the Yes button reaches the handler as MSG_DELETE. Results from
 * child screens are forwarded to the host activity and kept as its pending intent.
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
import jp.co.seldevex.dnpiv.activity.CommentDisplayActivity;
import jp.co.seldevex.dnpiv.activity.CommentEditActivity;
import jp.co.seldevex.dnpiv.activity.PageViewActivity;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

public class CommentListFragment extends DialogFragmentBase
{

    /** ハンドラのメッセージ種別 */
    static final int MSG_DELETE = 4096;
    static final int MSG_DELETE_CANCEL = 4097;
    static final int MSG_UPDATE = 4098;
    static final int MSG_SHOW_PROGRESS = 4099;
    static final int MSG_HIDE_PROGRESS = 4100;
    /**
     * The refresh tick; it stays queued only while a non-empty list is shown and the fragment is
     * started.
     */
    static final int MSG_REDRAW = 4101;
    
    /**
     * Bound in onActivityCreated; the handler toggles them and swaps adapter on each non-empty
     * update.
     */
    ListView listView = null;
    LinearLayout emptyLayout = null;
    TextView emptyText = null;
    ThumbnailAdapter adapter = null;
    /**
     * Row of the last long press; it is read both by the menu and, later, by MSG_DELETE.
     */
    PageItem selectedComment = null;

    /**
     * Made at construction, so it runs on the looper of the thread that creates the fragment.
     */
    final CommentHandler handler = new CommentHandler(this);
    /**
     * A shared Runnable; each loadComments call starts it on a new Thread.
     */
    private final Runnable loadTask = new CommentLoader(this);
    private final AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Non-null because onCreateView returned the inflated layout.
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
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(LayoutRes.v_dnpiv_listview, container, false);
    }

    // コメント情報のロードと表示
    public void loadComments() {
        // Non-blocking; the list changes when the handler receives MSG_UPDATE.
        new Thread(loadTask).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(getActivity() != null){
            // Forwards the result of the display or edit screen to the host and stores it for the
            // next page navigation.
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
    public boolean onContextItemSelected(MenuItem item)
    {
        Intent intent;
        String offset = null;
        int percent = -1;

        // Without a recorded row, the item is left to default handling.
        if (selectedComment == null) {
            return super.onContextItemSelected(item);
        }

        // Read once and used by every menu branch below.
        offset = ((PageItem) selectedComment).getCacheKey();
        percent = ((PageItem) selectedComment).getIndex();

        if (item.getItemId() == ResourceIds.v_dnpiv_context_menu_comment_display) {
            // コメント表示Indent生成
            intent = new Intent();
            // Copies the host's extras so the display screen gets the same context, then adds this
            // row's offset and percent.
            intent.putExtras(getActivity().getIntent().getExtras());
            intent.setClass(getActivity(), CommentDisplayActivity.class);
            intent.putExtra("offset", offset);
            intent.putExtra("percent", percent);

            // Request code 3; the result comes back through onActivityResult.
            startActivityForResult(intent, 3);
            return true;
        } else if (item.getItemId() == ResourceIds.v_dnpiv_context_menu_comment_move_page) {

            // 選択した項目のページに遷移するIntentを生成
            Intent pendingIntent = ((TabListActivity) getActivity()).getPendingIntent();

            // Move-page sets offset and percent itself; pending extras are merged last and
            // overwrite equal keys.
            intent = new Intent();
            // Starts from the host's extras, unlike a tap, which starts from an empty intent.
            intent.putExtras(getActivity().getIntent().getExtras());
            intent.setClass(getActivity(), PageViewActivity.class);
            intent.putExtra("offset", offset);
            intent.putExtra("percent", percent);
            if (pendingIntent != null) {
                intent.putExtras(pendingIntent.getExtras());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    // 一旦上に積まれているActivityを全て解除

            startActivity(intent);
            getActivity().finish();
            return true;

        } else if (item.getItemId() == ResourceIds.v_dnpiv_context_menu_comment_edit) {
            // コメント編集Intent生成
            intent = new Intent();
            intent.putExtras(getActivity().getIntent().getExtras());
            intent.setClass(getActivity(), CommentEditActivity.class);
            intent.putExtra("offset", offset);
            intent.putExtra("percent", percent);
            // Request code 2; the result is forwarded in onActivityResult, and onResume then
            // reloads the list.
            startActivityForResult(intent, 2);
            return true;

        } else if (item.getItemId() == ResourceIds.v_dnpiv_context_menu_comment_delete) {

            // Yes posts MSG_DELETE and No posts MSG_DELETE_CANCEL; the handler reads
            // selectedComment when the message runs.
            showConfirmDialog(
                    getString(StringRes.v_dnpiv_comment_confirm_delete),
                    CommentListFragment.MSG_DELETE,
                    CommentListFragment.MSG_DELETE_CANCEL,
                    handler);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(MenuIds.v_dnpiv_context_menu_comment, menu);

        // AdapterView rows deliver AdapterContextMenuInfo, whose position selects the item.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        if (v instanceof ListView) {
            selectedComment = (PageItem) ((ListView) v).getItemAtPosition(info.position);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Empties the adapter and detaches it before the views are torn down.
        if (adapter != null) {
            adapter.clear();
        }

        if(listView != null){
            listView.setAdapter(null);
        }

        super.onDestroyView();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on each resume, for example after the edit or display screen returns.
        loadComments();
    }

    @Override
    public void onStop()
    {
        // Halts the per-second redraw while the fragment is stopped.
        handler.removeMessages(CommentListFragment.MSG_REDRAW);
        super.onStop();
    }
}
