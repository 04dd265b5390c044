/*
 * Item click handler for the index list that forwards the clicked list and position to
 * IndexTabActivity.selectPosition.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class IndexItemClickListener implements AdapterView.OnItemClickListener {
    final IndexTabActivity activity;

    IndexItemClickListener(IndexTabActivity indexTabActivity) {
        this.activity = indexTabActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast requires this listener to be set on a ListView; any other AdapterView throws
        // ClassCastException.
        this.activity.selectPosition((ListView) adapterView, position);
    }
}
