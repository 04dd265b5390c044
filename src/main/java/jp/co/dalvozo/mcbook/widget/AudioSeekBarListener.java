/*
 * Seek-bar listener that drives the menu's player. User drags seek to the new progress, and a drag
 * that begins during playback pauses the player and sets pausedByUser.
 */
package jp.co.dalvozo.mcbook.widget;

import android.widget.SeekBar;

class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AudioMenuView menu;

	AudioSeekBarListener(AudioMenuView menu) {
		this.menu = menu;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && menu.player != null) {
			menu.player.seekTo(progress);
		}
		// Runs for code-driven progress changes as well as user drags, so the position text
		// follows both.
		menu.updatePositionText();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (menu.player != null && menu.player.isPlaying()) {
			menu.pausedByUser = true;
			menu.player.pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (menu.pausedByUser) {
			if (menu.player != null) {
				menu.player.reset();
			}
			menu.pausedByUser = false;
		}
	}

}
