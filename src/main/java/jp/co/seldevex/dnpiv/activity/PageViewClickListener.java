/*
 * Click listener that treats a click as the back key, delegating to the page viewer's onBackKey.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class PageViewClickListener implements View.OnClickListener {
    final PageViewActivity activity;

    PageViewClickListener(PageViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.onBackKey();
    }
}
