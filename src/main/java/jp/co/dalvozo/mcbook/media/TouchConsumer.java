/*
 * Touch listener that marks every touch event as consumed; the controller argument is not kept.
 */
package jp.co.dalvozo.mcbook.media;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    TouchConsumer(VideoController videoController) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
