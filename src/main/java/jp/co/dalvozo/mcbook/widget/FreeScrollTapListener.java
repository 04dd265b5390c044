package jp.co.dalvozo.mcbook.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles double taps for the free-scroll view. First the view's own onDoubleTap may take the
 * event. Failing that, a finished down-then-up pair sets destScale to the next zoom stage and
 * pinchCenter to the tap point in content coordinates, which the scroll animator then eases
 * toward.
 */
class FreeScrollTapListener implements GestureDetector.OnDoubleTapListener {

    final FreeScrollView view;


    FreeScrollTapListener(FreeScrollView view) {
        this.view = view;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // When the view consumes the double tap itself, zoom stepping is skipped entirely.
        if (view.onDoubleTap(e)) {
            return true;
        }

        boolean result = false;
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // moved here only records that the second tap's down was seen, so a later up without a
            // down does not zoom.
            view.moved = true;
            result = false;
            break;

        case MotionEvent.ACTION_UP:
            boolean isDownBeforeUp = false;
            if (view.moved) {
                isDownBeforeUp = true;

                if (view.scaleStages != null) {
                    // step to the next zoom stage above the current target
                    if (view.scaleStages.length > 0) {
                        float nextScale = view.scaleStages[0];
                        for (int n = 1; n < view.scaleStages.length; n++) {
                            // Stages are checked from index 1 on, and the first one more than 1%
                            // above destScale is chosen; when none is, the choice wraps to
                            // stages[0]. For example, with stages {1, 2, 4} and destScale 2, 2 <
                            // 3.96 picks 4, and with destScale 4 it picks 1. The result is then
                            // raised to minScale if lower.
                            if (view.destScale < view.scaleStages[n] * 0.99f) {
                                nextScale = view.scaleStages[n];
                                break;
                            }
                        }
                        if (nextScale < view.minScale)
                            nextScale = view.minScale;
                        view.destScale = nextScale;
                    }

                    // Adding scrollPos turns the tap's view coordinates into content coordinates,
                    // the frame the animator scales pinchCenter in. It is set only when
                    // scaleStages exists, even if the array is empty.
                    view.pinchCenter.set(e.getX() + view.scrollPos.x, e.getY() + view.scrollPos.y);
                }
            }
            // True is returned only for an up that follows a seen down; cancel and every other
            // action return false and clear the flag.
            result = isDownBeforeUp;

            view.moved = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            result = false;
            view.moved = false;
            break;
        }
        return result;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return view.onSingleTap(e);
    }

}
