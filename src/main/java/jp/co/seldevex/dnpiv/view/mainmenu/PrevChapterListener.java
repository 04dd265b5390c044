/*
 * Turns a click on the previous-chapter button into onChapterMove; direction 1 sends PageIndex(18)
 * and any other direction sends PageIndex(17), the reverse of NextChapterListener.
 */
package jp.co.seldevex.dnpiv.view.mainmenu;

import android.view.View;

import app.pageloader.PageIndex;

/**
 * 前チャプターボタン押下イベント
 */
class PrevChapterListener implements View.OnClickListener {
    final MainMenuBottomView view;

    PrevChapterListener(MainMenuBottomView view) {
        this.view = view;
    }

    public void onClick(View v) {
        final PageIndex page =
                view.direction == 1 ? new PageIndex(18) : new PageIndex(17);
        view.listener.onChapterMove(page);
    }
}
