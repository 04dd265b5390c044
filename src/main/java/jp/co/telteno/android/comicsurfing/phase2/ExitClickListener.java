/*
 * Click handler that calls exit() on the main menu's canvas, whatever view was clicked.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

// アプリ終了
class ExitClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;
	
	ExitClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void onClick(View v) {
		mainMenu.m_canvas.exit();
	}
}
