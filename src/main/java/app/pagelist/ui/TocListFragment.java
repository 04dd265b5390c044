/*
 * Shows the table of contents in a ListView inside a dialog fragment. On every resume a TocLoader
 * runs on a new thread; it sends progress messages and the finished item list to TocListHandler.
 * The handler installs the adapter and starts a refresh every second with message 0x1003, which
 * onStop cancels. Row taps go to ItemClickListener, and activity results are passed on to the
 * host.
 */
package app.pagelist.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.thumbnail.list.ThumbnailAdapter;
import jp.co.seldevex.dnpiv.activity.TabListActivity;

public class TocListFragment extends DialogFragmentBase {

    // ビュー
    ListView listView = null;
    // サムネイルリストアダプタ。
    ThumbnailAdapter adapter = null;
    // ハンドラ
    final TocListHandler handler = new TocListHandler(this);
    // ローダ
    private final Runnable loader = new TocLoader(this);
    // リスナ
    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) 
                getView().findViewById(ResourceIds.v_dnpiv_list_view_list);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a new thread that reloads the contents, so the list is rebuilt every
        // time the fragment returns.
        new Thread(loader).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data is stored as the host's pending intent, and ItemClickListener later merges its
        // extras into the page-open intent.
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
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.v_dnpiv_listview, container, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        // The adapter is emptied and detached before the view goes away; the next resume loads a
        // new one.
        if (adapter != null) {
            adapter.clear();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        super.onDestroyView();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onStop() {
        // Removing the pending 0x1003 ends the once-a-second refresh while stopped. The next
        // resume's load sends 0x1000, which starts it again.
        handler.removeMessages(0x1003);
        super.onStop();
    }
}
