/*
 * When run, sets up BSMainMenu in a fixed order: the seek bar first, then the page count, then the
 * header events.
 */
package jp.co.telteno.android.comicsurfing.phase2;

/**
 * メニュー生成後のセットアップ実行.
 * 
 * 
 */
class MainMenuSetupRunnable implements Runnable {
	/**
	 * 生成処理.
	 * 
	 * @param bsmm 所属クラス
	 */
	MainMenuSetupRunnable(BSMainMenu bsmm) {
		mainMenu = bsmm;
	}
	/** 所属クラス. */
	final BSMainMenu mainMenu;
	
	@Override
	public void run() {
		mainMenu.setupSeekBar();
		mainMenu.setPageCount();
		mainMenu.setHeaderEvent();
	}
}
