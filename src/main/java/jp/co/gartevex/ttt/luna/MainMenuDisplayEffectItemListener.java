/*
 * Quick action click handler that marks an item as selected, sets the display effect result code
 * on the main menu and then dismisses the quick action bar.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/** メインメニューのクイックアクション項目(結果コード6)のボタン. */
class MainMenuDisplayEffectItemListener implements
		View.OnClickListener {
	final TTTMainMenu mainMenu;

	/**
	 * コンストラクタです．
	 * @param paramMainMenu [TTTMainMenu]クラスのオブジェクト
	 */
	MainMenuDisplayEffectItemListener(TTTMainMenu paramMainMenu) {
		this.mainMenu = paramMainMenu;
	}


	/**
	 * 結果コード6を設定してクイックアクションバーを閉じる.
	 */
	@Override
	public void onClick(View view) {
		mainMenu.selectecQAItem = true;
		mainMenu.setResult(TTTMainMenu.RETURN_CODE_DISPLAY_EFFECT);
		mainMenu.quickActionBar.dismiss();
	}
}
