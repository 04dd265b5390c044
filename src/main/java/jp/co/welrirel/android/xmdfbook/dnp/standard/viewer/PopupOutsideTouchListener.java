/*
 * Closes the popup window when a touch arrives outside it.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

/** ポップアップの外側タッチリスナー。ポップアップの外側をタッチ時に、 ポップアップを消すために使用。 */
class PopupOutsideTouchListener implements View.OnTouchListener {
    final CustomPopupWindow popup;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    PopupOutsideTouchListener(CustomPopupWindow parent) {
        popup = parent;
    }

    /**
     * @param v
     *            ビューの参照
     * @param event
     *            動作の MotionEvent
     * @return 処理を完了した場合はtrue、処理を継続する場合はfalse
     * 
     */
    public boolean onTouch(final View v, final MotionEvent event) {
        // ACTION_OUTSIDE is reported for touches beyond the window's bounds. Such a touch is
        // consumed after dismissing. Any other action returns false so normal handling inside the
        // popup continues.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.window.dismiss();
            return true;
        }
        return false;
    }

}
