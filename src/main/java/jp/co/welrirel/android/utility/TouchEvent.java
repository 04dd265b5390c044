/*
 * Wraps one MotionEvent with its coordinates, the touch state and tap count that TouchManager
 * assigns, and a link to an earlier TouchEvent used as the reference point for displacement. Each
 * new event is built from the previous one, and the constructor keeps the chain one link deep.
 * isFrick, moveX and moveY all measure against that link.
 */
package jp.co.welrirel.android.utility;

import android.view.MotionEvent;

/**
 * タッチイベントを実装するクラス.
 */
public class TouchEvent {
    /**
     * フリックとして判定する移動したピクセル.
     */
    public static final float FRICK_LENGTH = 50;

    /**
     * 自分自身タッチマネージャ.
     */
    final TouchManager touchManager;

    /**
     * タッチイベント.
     */
    public MotionEvent motionEvent;

    /**
     * X座標.
     */
    public float touchX;

    /**
     * Y座標.
     */
    public float touchY;

    /**
     * 前回のタッチイベント.
     */
    public TouchEvent oldTouchEvent;

    /**
     * タッチ状態.
     */
    public int touchState;

    /**
     * タップカウント.
     */
    public int tapCount;

    /**
     * {@link TouchEvent} を構築します.
     *
     * @param touchManager イベントのタッチマネージャ
     * @param motionEvent イベント
     * @param oldTouchEvent 前回イベント
     */
    public TouchEvent(TouchManager touchManager,MotionEvent motionEvent,TouchEvent oldTouchEvent) {
        this.touchManager = touchManager;
        LogManager.push("TouchManager.TouchEvent#TouchEvent()");

        this.motionEvent = motionEvent;
        // Coordinates are kept separately so displacement is computed without motionEvent.
        this.touchX = motionEvent.getX();
        this.touchY = motionEvent.getY();
        this.tapCount = 0;
        // These defaults stand until TouchManager overwrites them for DOWN, MOVE and UP.
        this.touchState = TouchManager.TOUCH_STATE_RELEASE;

        if(oldTouchEvent == null) {
            this.oldTouchEvent = null;
        } else {
            // An event at the same spot as the previous one inherits that event's reference
            // instead, so an UP right after the last MOVE still measures from an earlier point.
            // Example: A(0,0), B(100,0) refers to A, C(100,0) equals B and so also refers to A,
            // giving displacement 100.
            if((this.touchX == oldTouchEvent.touchX)
                && (this.touchY == oldTouchEvent.touchY)) {
                this.oldTouchEvent = oldTouchEvent.oldTouchEvent;
            } else {
                this.oldTouchEvent = oldTouchEvent;
            }
            // Clearing the previous event's link means only the newest event points back, so older
            // events are no longer reachable through the chain.
            oldTouchEvent.oldTouchEvent = null;
        }

        LogManager.log("x="+touchX+" y="+touchY+" oldEvent="+this.oldTouchEvent
            +((this.oldTouchEvent == null) ? "" : " oldX="+this.oldTouchEvent.touchX+" oldY="+this.oldTouchEvent.touchY));
        LogManager.pop();
    }

    /**
     * フリック判定をします.
     *
     * @return フリックかのステータス
     */
    public boolean isFrick() {
        LogManager.push("TouchManager.TouchEvent#isFrick()");
        boolean result = false;

        // Only a release with tap count 0 qualifies. TouchManager zeroes the count on any MOVE, so
        // an UP after movement can be a flick, while an UP straight after a DOWN keeps its count
        // and cannot.
        if(touchState != TouchManager.TOUCH_STATE_RELEASE) {
            LogManager.log("Status is not RELEASE.");
        } else if(tapCount != 0) {
            LogManager.log("tapCount is not 0.");
        } else if(oldTouchEvent == null) {
            LogManager.log("oldTouchEvent is null.");
        } else {

            // Euclidean distance to the reference. For dx=30 and dy=40 this gives 50, which is not
            // greater than FRICK_LENGTH, so no flick.
            float len = (float) Math.sqrt(((touchX - oldTouchEvent.touchX)
                                            * (touchX - oldTouchEvent.touchX))
                                            + ((touchY - oldTouchEvent.touchY)
                                                * (touchY - oldTouchEvent.touchY)));
            if(len > FRICK_LENGTH) {
                result = true;
            }
        }
        LogManager.log("Frick is "+result);
        LogManager.pop();
        return result;
    }

    /**
     * X方向の移動量.
     *
     * @return X座標の移動量
     */
    public float moveX() {
        // Yields 0 when there is no reference, e.g. for the first event a TouchManager sees.
        return oldTouchEvent == null ? 0f : touchX - oldTouchEvent.touchX;
    }

    /**
     * Y方向の移動量.
     *
     * @return Y座標の移動量
     */
    public float moveY() {
        return oldTouchEvent == null ? 0f : touchY - oldTouchEvent.touchY;
    }

    /**
     * タップカウントを取得します.
     *
     * @return タップカウント
     */
    public int tapCount() {
        return tapCount;
    }

}
