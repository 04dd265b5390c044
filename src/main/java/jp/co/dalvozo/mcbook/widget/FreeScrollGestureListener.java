/*
 * Forwards only long presses from the free-scroll view's gesture detector, to the view's
 * onFlingEvent. Down, fling, scroll and single-tap-up return false, so the detector reports those
 * events as unhandled.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FreeScrollGestureListener implements GestureDetector.OnGestureListener {

    final FreeScrollView view;


    FreeScrollGestureListener(FreeScrollView view) {
        this.view = view;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {
        view.onFlingEvent(e);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
