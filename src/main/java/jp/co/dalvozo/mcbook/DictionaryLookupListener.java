/*
 * Forwards dictionary popup actions to the main activity: a full-text request becomes searchWeb
 * with the word and 1, and a link click opens the entry through openUrl.
 */
package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.widget.DictionaryPopupListener;

class DictionaryLookupListener implements DictionaryPopupListener {
    final MainActivity activity;

    DictionaryLookupListener(MainActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onFullTextClick(String word) {
        activity.searchWeb(word, 1);
    }

    @Override
    public void onLinkClicked(String entry) {
        activity.openUrl(entry);
    }
}
