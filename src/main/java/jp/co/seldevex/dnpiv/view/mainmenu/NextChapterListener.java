/*
 * Turns a click on the next-chapter button into onChapterMove; direction 1 sends PageIndex(17) and
 * any other direction sends PageIndex(18), the reverse of PrevChapterListener.
 */
package jp.co.seldevex.dnpiv.view.mainmenu;

import android.view.View;

import app.pageloader.PageIndex;

/**
 * 次チャプターボタン押下イベント
 */
class NextChapterListener implements View.OnClickListener {
    final MainMenuBottomView view;

    NextChapterListener(MainMenuBottomView view) {
        this.view = view;
    }

    public void onClick(View v) {
        final PageIndex page =
                view.direction == 1 ? new PageIndex(17) : new PageIndex(18);
        view.listener.onChapterMove(page);
    }
}
