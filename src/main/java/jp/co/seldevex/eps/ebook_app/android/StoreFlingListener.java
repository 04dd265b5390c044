/*
 * Turns a horizontal fling on the store screen into WebView back or forward navigation. The
 * distance threshold comes from the h_fling_width dimension.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.booksmart.bookers.R;

class StoreFlingListener extends GestureDetector.SimpleOnGestureListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final StoreActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    StoreFlingListener(final StoreActivity parent) {

        super();

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <フリック動作処理>
    // ------------------------------------------------------------------------

    /**
     * フリック動作直後に呼び出される
     * <BR><BR>
     * @param e1  開始点のMotionEvent
     * @param e2  終点のMotionEvent
     * @param vx  X軸方向の動作速度(pixel/s)
     * @param vy  Y軸方向の動作速度(pixel/s)
     * @return    動作結果
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float vx, final float vy) {

        boolean ret = false;

        // 開始点と終点のX座標の移動距離を算出
        final int x = Math.round(e2.getX() - e1.getX());
        // getDimension returns pixels for the current display, so the threshold scales with screen
        // density. With a 100 px threshold, a 150 px move right goes back, a 150 px move left goes
        // forward, and a 60 px move gets the default handling.
        final int f = Math.round(activity.getResources().getDimension(R.dimen.h_fling_width));

        // Only horizontal distance is compared. A fling past the threshold with no history in that
        // direction does nothing.
        if (x > f) {
            // 画面左から右方向へフリック
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
        } else if (x < f * -1) {
            // 画面右から左方向へフリック
            if (activity.webView.canGoForward()) {
                activity.webView.goForward();
            }
        } else {
            // 上記以外は親クラスの処理を呼び出す
            ret = super.onFling(e1, e2, vx, vy);
        }

        // ret stays false after a back or forward step; only the default branch can return
        // something else.
        return ret;
    }
}
