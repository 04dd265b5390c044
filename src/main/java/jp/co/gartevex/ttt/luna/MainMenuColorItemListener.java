/*
 * Quick action click handler that marks an item as selected, sets the color result code on the
 * main menu and then dismisses the quick action bar.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/** メインメニューのクイックアクション項目(結果コード8)のボタン. */
class MainMenuColorItemListener implements View.OnClickListener {
	final TTTMainMenu mainMenu;
	/**
	 * コンストラクタです．
	 *
	 * @param mainMenu [TTTMainMenu]クラスのオブジェクト
	 */
	MainMenuColorItemListener(TTTMainMenu mainMenu){
		this.mainMenu = mainMenu;
	}

	/**
	 * 結果コード8を設定してクイックアクションバーを閉じる.
	 *
	 */
	@Override
	public void onClick(View v) {
		mainMenu.selectecQAItem = true;
		mainMenu.setResult(TTTMainMenu.RETURN_CODE_COLOR);
		mainMenu.quickActionBar.dismiss();
	}
}
