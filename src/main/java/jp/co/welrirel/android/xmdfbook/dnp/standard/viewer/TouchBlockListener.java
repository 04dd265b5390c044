package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

/**
 * 必ず {@code true} を返す {@link OnTouchListener} 。
 */
class TouchBlockListener implements View.OnTouchListener {
	/** このリスナーを所有する {@link ViewerActivity} 。外部クラス。 */
	final ViewerActivity activity;

	/**
	 * コンストラクタ。
	 */
	TouchBlockListener(ViewerActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch, so the view never passes it on.
		return true;
	}
}
