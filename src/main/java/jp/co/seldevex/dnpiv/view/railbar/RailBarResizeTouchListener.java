/*
 * Turns vertical drags into rail size changes through the shared RailBarView. A drag up of more
 * than 100 px switches a SMALL rail to large, and a drag down of more than 100 px switches a LARGE
 * rail to small. The consumed flag allows at most one resize per gesture.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * RailBar外のタッチリスナー<br>
 *
 * 大きくする/もとに戻す動作を作る<br>
 * 上に動かされたときにラージサイズにする。<br>
 * 下に動かされたときにスモールサイズにする。<br>
 *
 */
class RailBarResizeTouchListener implements View.OnTouchListener {

	final RailBarView railBarView;
	float downX = 0;  // 押された時のXY
	float downY = 0;
	/**
	 * Latched after a resize so that later moves in the same gesture are ignored; reset on
	 * ACTION_UP.
	 */
	boolean consumed = false;

    RailBarResizeTouchListener(RailBarView railBarView) {
        this.railBarView = railBarView;
        this.downX = 0;
        this.downY = 0;
        this.consumed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: 
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!consumed) {
                    float upX = event.getX();
                    float upY = event.getY();
                    // Horizontal drift of more than 50 px is checked first and blocks a resize for
                    // this move. Example: after a press at y 500, a move to y 390 passes 390 + 100
                    // < 500 and enlarges a SMALL rail.
                    if (upX + 50.0F < downX || downX < upX - 50.0F) {
                        consumed = false;
                    } else if (upY + 100.0F < downY && this.railBarView.railSize == RailBarSize.SMALL) {
                        // スモールからラージに
                        this.railBarView.setLargeSize();
                        consumed = true;
                    } else if (downY < upY - 100.0F && this.railBarView.railSize == RailBarSize.LARGE) {
                        // ラージからスモールに
                        this.railBarView.setSmallSize();
                        consumed = true;
                    } else {
                        consumed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                consumed = false;
                break;
            default:
                // Any other action, such as ACTION_CANCEL, only triggers performClick and leaves
                // consumed as it was.
                v.performClick();
                break;
        }
        return  consumed;
    }
}
