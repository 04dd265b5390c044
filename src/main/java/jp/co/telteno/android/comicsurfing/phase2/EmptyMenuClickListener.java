/*
 * Click handler whose onClick does nothing; the stored main menu reference is never read.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

// メインメニュー表示(何もしない)
class EmptyMenuClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;
	
	EmptyMenuClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void onClick(View v) {
		
	}
}
