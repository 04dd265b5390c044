/*
 * Toggles voice search from the menu item: a non-null speechRecognizer stops voice search, a null
 * one starts it. The click is always reported as handled.
 */
package jp.co.dalvozo.mcbook;

import android.view.MenuItem;

class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    final SearchTextActivity activity;

    MenuClickListener(SearchTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.activity.isVoiceSearchReady();
        if (this.activity.speechRecognizer != null) {
            this.activity.stopVoiceSearch();
        } else {
            this.activity.startVoiceSearch();
        }
        return true;
    }
}
