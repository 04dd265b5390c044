package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

import jp.co.welrirel.android.utility.LogManager;

/**
 * 画面タッチ時リスナークラス.<br>
 */
class SearchLayoutTouchListener implements View.OnTouchListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	SearchLayoutTouchListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * 画面タッチ時.<br>
	 *
	 * @param view ビュー
	 * @param event イベント
	 * @return boolean イベントの終了・処理実行フラグ
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		LogManager.push("ViewerActivity.SearchLayout.OnTouchListener#onTouch()");

		// Only ACTION_UP closes search, so a full tap is needed. Returning true consumes every
		// touch, so views beneath never receive them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			viewerActivity.displaySearch(false);
		}

		LogManager.pop();

		return true;
	}
}
