/*
 * Touch listener for the sync message bar that hides the bar on a press, but only while
 * ViewerActivity has both isSyncMsgBar and isSyncBarShow set to true.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

import jp.co.welrirel.android.utility.LogManager;

/**
 * メッセージバータッチ時リスナークラス.<br>
 */
class SyncMsgBarTouchListener implements View.OnTouchListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	SyncMsgBarTouchListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * 画面タッチ時.<br>
	 *
	 * @param view ビュー
	 * @param event イベント
	 * @return 常にtrue
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		LogManager.push("ViewerActivity#syncmsgbarview#onTouch()");

		// Only ACTION_DOWN is checked, so the bar hides the moment it is pressed; moves and
		// releases do nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (viewerActivity.isSyncMsgBar && viewerActivity.isSyncBarShow) {
				viewerActivity.endSyncBarDisplay();
			}
		}

		LogManager.pop();

		// Returning true consumes every touch, even ones that hide nothing, so the bar's own
		// onTouchEvent handling never runs.
		return true;
	}
}
