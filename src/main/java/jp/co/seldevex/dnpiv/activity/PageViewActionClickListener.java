/*
 * Click listener that opens the tab list from the page viewer through the activity's openTabList.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class PageViewActionClickListener implements View.OnClickListener {
    final PageViewActivity activity;

    PageViewActionClickListener(PageViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) { activity.openTabList(); }
}
