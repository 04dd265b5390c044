/*
 * Runnable that opens ViewerActivity's options menu and then sets optionMenuTimer to null.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * オプションメニュー表示タスククラス.<br>
 */
class OptionMenuOpenTask implements Runnable {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	OptionMenuOpenTask(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * オプションメニューを表示し、タイマーをクリアする.<br>
	 */
	@Override
	public void run() {
		viewerActivity.openOptionsMenu();
		// The field is cleared only after the openOptionsMenu call has returned.
		viewerActivity.optionMenuTimer = null;
	}
}
