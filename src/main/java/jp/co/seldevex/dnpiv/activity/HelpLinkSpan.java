/*
 * Clickable text span that starts HelpActivity for a result, adding a true failedDisplayPage
 * extra. The result returns to the activity's onActivityResult under request code 20.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Opens the help screen when the span is clicked.
 */
class HelpLinkSpan extends ClickableSpan {

    final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	HelpLinkSpan(PageViewActivity activity) {
        this.activity = activity;
    }

	@Override
    public void onClick(View tv) {
        Intent intent = new Intent();
        intent.setClass(this.activity, HelpActivity.class);
        intent.putExtra("failedDisplayPage", true);
        this.activity.startActivityForResult(intent, 20);
    }

}
