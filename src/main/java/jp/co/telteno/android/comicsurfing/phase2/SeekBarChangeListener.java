/*
 * Tracks seek bar movement in mainMenu.content_position, calling setSeekMove(false) on the parent,
 * and jumps when the touch ends. A reversed bar mirrors the progress: content_max 100 with
 * progress 30 gives position 70. The jump target adds content_min, so position 70 with content_min
 * 1 jumps to 71.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.widget.SeekBar;

// シークバーのアクション
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
final BSMainMenu mainMenu;

	SeekBarChangeListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void onProgressChanged(SeekBar _seekBar, int value, boolean fromUser) {
		// シークバーをドラッグすると呼ばれる
		if ( mainMenu.isReverseSeekBar ) {
			mainMenu.content_position = mainMenu.content_max -value;
		}
		else {
			mainMenu.content_position = value;
		}
		
		
		mainMenu.m_parent.setSeekMove(false);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// シークバーに触れると呼ばれる
		if ( mainMenu.isReverseSeekBar ) {
			mainMenu.content_position =(mainMenu.content_max -(seekBar.getProgress()));
		}

		mainMenu.m_parent.setSeekMove(false);
	}

	public synchronized void onStopTrackingTouch(SeekBar _seekBar) {
		// シークバーから手を離すと呼ばれる
		if ( mainMenu.isReverseSeekBar ) {
			mainMenu.seekBarPageJump(mainMenu.content_position + mainMenu.content_min);
		}
		else {
			mainMenu.seekBarPageJump(mainMenu.content_position + mainMenu.content_min);	
		}
	}
}
