/*
 * Quick action click handler that sets selectecQAItem, stores the display result code as the main
 * menu's result and then dismisses the quick action bar, in that order, on each click of its view.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/** メインメニューのクイックアクション項目(結果コード5)のボタン. */
class MainMenuDisplayItemListener implements
        View.OnClickListener {
    final TTTMainMenu mainMenu;

    /**
     * コンストラクタです．
     * @param paramMainMenu [TTTMainMenu]クラスのオブジェクト
     */
    MainMenuDisplayItemListener(TTTMainMenu paramMainMenu) {
        this.mainMenu = paramMainMenu;
    }

    /**
     * 結果コード5を設定してクイックアクションバーを閉じる.
     * @param  view クリックされたビュー
     */
    @Override
    public void onClick(View view) {
        mainMenu.selectecQAItem = true;
        mainMenu.setResult(TTTMainMenu.RETURN_CODE_DISPLAY);
        mainMenu.quickActionBar.dismiss();
    }
}
