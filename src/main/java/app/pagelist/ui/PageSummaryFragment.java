/*
 * Shows the book's pages as a grid inside a dialog fragment and lets the user open one. Rebuilding
 * the grid is left to PageSummaryHandler, which is triggered by message 0x1000 on every resume and
 * on a configuration change while rotation is enabled. The handler reads and writes this
 * fragment's package-private fields gridView, adapter, selectionPosition and scrollListener
 * directly. A tapped cell reopens PageViewActivity at that page and finishes the host activity.
 * Results from activities started here are passed on to the host.
 */
package app.pagelist.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.thumbnail.list.PageSummaryAdapter;
import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;
import jp.co.seldevex.dnpiv.activity.PageViewActivity;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

public class PageSummaryFragment extends DialogFragmentBase
    implements AdapterView.OnItemClickListener {

    // ビュー
    GridView gridView = null;
    // ページ一覧アダプタ。
    PageSummaryAdapter adapter = null;
    // GridViewの選択位置。
    int selectionPosition = 0;
    // ハンドラ
    private final PageSummaryHandler handler = new PageSummaryHandler(this);
    // スクロールリスナ
    final AbsListView.OnScrollListener scrollListener = new ScrollPositionListener(this);

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid is looked up here, before onResume posts the first rebuild, so the handler
        // finds it set.
        gridView = (GridView) 
                getView().findViewById(ResourceIds.v_dnpiv_page_summary_grid_view);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the host, and the data is kept as its pending intent, whose extras
        // are merged into the next page-open intent.
        if (getActivity() != null) {
            //onActivityResultを親まで伝搬
            getActivity().setResult(resultCode, data);
            ((TabListActivity)getActivity()).setPendingIntent(data);
        } 
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Column width comes from the display width, so the grid is rebuilt only when rotation is
        // allowed and the width can change.
        if (ViewerSetting.getInstance().getRotate() == SwitchState.ON) {
            // 画面回転がONになっている場合、一覧を作成する
            handler.sendEmptyMessage(0x1000);
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.v_dnpiv_page_summary, container, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        // The adapter is emptied and detached before the view is torn down; a later resume builds
        // a fresh one.
        if (adapter != null) {
            adapter.clear();
        }

        if (gridView != null) {
            gridView.setAdapter(null);
        }

        super.onDestroyView();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null cells are the padding that the right-bound layout adds at the end of its last row,
        // so tapping them does nothing.
        if (adapter.getItem(position) == null) {
            return;
        }

        Intent pendingIntent = ((TabListActivity)getActivity()).getPendingIntent();
        String cacheKey = adapter.getItem(position).getCacheKey();
        // The item's index is sent as the "percent" extra next to the page's cache key.
        int percent = adapter.getItem(position).getIndex();
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), PageViewActivity.class);
        intent.putExtra("offset", cacheKey);
        intent.putExtra("percent", percent);
        if (pendingIntent != null) {
            Bundle tabListExtras = pendingIntent.getExtras();
            intent.putExtras(tabListExtras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts one rebuild, so returning from the viewer refreshes the bookmark mark
        // and the selection.
        handler.sendEmptyMessage(0x1000); //一覧を再作成する    
    }
}
