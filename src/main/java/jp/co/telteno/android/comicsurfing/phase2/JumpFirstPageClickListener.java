/*
 * Jumps to the first page: when the seek bar is reversed, the first page sits at getMaxPosition,
 * and otherwise at content_min.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

// 先頭ページに移動
class JumpFirstPageClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;
	
	JumpFirstPageClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void onClick(View v) {

		if ( mainMenu.isReverseSeekBar ) {
			mainMenu.seekBarPageJump(mainMenu.getMaxPosition());
		}
		else {
			mainMenu.seekBarPageJump(mainMenu.content_min);			
		}
	}
}
