/*
 * Jumps to the last page, mirroring the first-page jump: content_min when the seek bar is
 * reversed, and getMaxPosition otherwise.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

// 最終ページに移動
class JumpLastPageClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;
	
	JumpLastPageClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void onClick(View v) {
		if ( mainMenu.isReverseSeekBar ) {
			mainMenu.seekBarPageJump(mainMenu.content_min);
		}
		else {
			mainMenu.seekBarPageJump(mainMenu.getMaxPosition());
		}
	}
}
