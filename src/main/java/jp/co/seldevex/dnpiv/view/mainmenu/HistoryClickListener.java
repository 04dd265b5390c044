/*
 * Forwards a click on the history button to the menu's listener, passing the menu's current
 * history state.
 */
package jp.co.seldevex.dnpiv.view.mainmenu;

import android.view.View;

/**
 * ページ履歴ボタンをクリックしたリスナ
 */
class HistoryClickListener implements View.OnClickListener {
    final MainMenuBottomView view;

    HistoryClickListener(MainMenuBottomView view) {
        this.view = view;
    }

    public void onClick(View v) {
        view.listener.onHistoryChanged(view.historyState);
    }
}
