package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

/** タッチイベントを消費するリスナー */
class TouchConsumeListener implements View.OnTouchListener {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    TouchConsumeListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param v
     *            ビューの参照
     * @param e
     *            動作の MotionEvent
     * @return 常にtrue
     */
    public boolean onTouch(final View v, final MotionEvent e) {
        // Returning true consumes every touch, so no other handler receives it.
        return true;
    }
}
