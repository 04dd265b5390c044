/*
 * Click handler that asks the main menu's parent to close the main menu; the clicked view is
 * ignored.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

// メインメニュー表示(閉じる)
class CloseMenuClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;

	CloseMenuClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}
	
	@Override
	public void onClick(View v) {
		mainMenu.m_parent.closeMainMenu();
	}
}
