/*
 * Handles a tap in the contents list. It records the list's scroll state in static fields of
 * ContentListActivity, returns the tapped row index as the content extra with RESULT_OK, and
 * finishes the activity.
 */
package jp.co.dalvozo.mcbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ContentItemClickListener implements AdapterView.OnItemClickListener {
    final ContentListActivity activity;

    ContentItemClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentListActivity.lastVisiblePosition = activity.listView.getFirstVisiblePosition();
        ContentListActivity.lastTop = activity.listView.getChildAt(0).getTop();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("content", position));
        activity.finish();
    }
}
