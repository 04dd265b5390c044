/*
 * When the watched view loses focus, hides the soft keyboard, disables the input, and hides it
 * with View.GONE. Gaining focus changes nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListSummaryFocusListener implements View.OnFocusChangeListener {
    final MyListSummaryActivity activity;

    MyListSummaryFocusListener(MyListSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            MyListSummaryActivity.changeSoftInput(this.activity, view, View.GONE);
            this.activity.setInputEnabled(false);
            this.activity.setInputVisibility(View.GONE);
        }

    }
}
