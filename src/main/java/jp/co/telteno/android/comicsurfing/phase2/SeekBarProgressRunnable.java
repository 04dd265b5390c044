/*
 * Moves the main menu's seek bar to a page offset and updates content_position, then refreshes the
 * seek buttons and page count. In reverse mode the progress is mirrored and positions are
 * recomputed relative to content_min.
 */
package jp.co.telteno.android.comicsurfing.phase2;

/**
 * シークバーのイベント処理実行.
 *
 */
class SeekBarProgressRunnable implements Runnable {
	/**
	 * 生成処理.
	 * 
	 * @param bsmm 所属クラス
	 * @param count ページ移動数
	 */
	SeekBarProgressRunnable(BSMainMenu bsmm, int count) {
		mainMenu = bsmm;
		moveNo = count;
	}
	/** 所属クラス. */
	final BSMainMenu mainMenu;
	/** ページ移動数. */
	final int moveNo;
	
	@Override
	public void run() {
		if (mainMenu.isReverseSeekBar) {
			// Mirrors the offset; for example, content_max 10 and moveNo 3 set progress 6.
			mainMenu.content_position = (mainMenu.content_max - moveNo) - 1;
			mainMenu.seekBar.setProgress(mainMenu.content_position);
			// After setProgress, position and max are rebuilt from getCurrentPosition and
			// getMaxPosition minus content_min, and the position is mirrored again from the end.
			mainMenu.content_position = mainMenu.getCurrentPosition() - mainMenu.content_min;
			mainMenu.content_max = mainMenu.getMaxPosition() - mainMenu.content_min;
			mainMenu.content_position = mainMenu.content_max - mainMenu.content_position;
		} else {
			mainMenu.seekBar.setProgress(moveNo);
			mainMenu.content_position = moveNo;
		}
		
		mainMenu.seekVarButtonStatusEdit();
		mainMenu.setPageCount();
	}
}
