/*
 * Turns raw MotionEvents into press, move, release, flick, long-press and tap callbacks on a
 * TouchManagerListener. Each onTouchEvent call builds a TouchEvent linked to the previous one and
 * cancels both pending delayed checks, then acts on the action: DOWN counts a tap and schedules
 * both checks, MOVE resets the count, and UP reschedules the tap check and chooses flick or
 * release. tapCount is shared with TapCountFormatEvent, which zeroes it when its delay passes. new
 * Handler() binds to the constructing thread's Looper, so the delayed checks run on that thread.
 */
package jp.co.welrirel.android.utility;

import android.os.Handler;
import android.view.MotionEvent;

/**
 * タッチイベントを管理するクラス.
 */
public class TouchManager {
    /**
     * タッチ状態.押下.
     */
    public static final int TOUCH_STATE_PRESS = 1;

    /**
     * タッチ状態.移動.
     */
    public static final int TOUCH_STATE_MOVE = 2;

    /**
     * タッチ状態.解放.
     */
    public static final int TOUCH_STATE_RELEASE = 0;

    /**
     * リスナ.
     */
    TouchManagerListener listener;
 
    /**
     * タッチイベント結果.
     */
    protected TouchEvent touchEvent;

    /**
     * Handlerオジェクト.
     */
    protected Handler handler;

    /**
     * 長押し確認スレッド.
     */
    protected LongPushEvent longPushEvent;

    /**
     * シングルタップ・ダブルタップチェック用スレッド.
     */
    protected TapCountFormatEvent tapCountFormatEvent;

    /**
     * タップカウント.
     */
    protected int tapCount;

    /**
     * タッチ状態.
     */
    protected int touchState;

    /**
     * {@link TouchManager} を構築します.
     *
     * @param listener リスナ
     */
    public TouchManager(TouchManagerListener listener) {
        this.listener = listener;
        touchEvent = null;
        handler = new Handler();
        longPushEvent = new LongPushEvent(this);
        tapCountFormatEvent = new TapCountFormatEvent(this);
        tapCount = 0;
        touchState = TOUCH_STATE_RELEASE;
    }

    /**
     * 破棄します.<br>
     * アプリを終了時にこを呼び出して下さい.
     */
    public void destroy() {
        // Removing both callbacks keeps pending checks from reaching the listener after shutdown.
        if(handler != null) {
            handler.removeCallbacks(tapCountFormatEvent);
            handler.removeCallbacks(longPushEvent);
        }
    }

    /**
     * タッチイベントを操作します.
     *
     * @param event 設定するタッチイベント
     *
     * @return 設定のステータス
     */
    public boolean onTouchEvent(MotionEvent event) {
        LogManager.push("TouchManager#onTouchEvent()");
        boolean result = false;

        LogManager.log("Thread="+Thread.currentThread());
        // Passing the previous touchEvent gives the new one its displacement reference. This must
        // happen before the branches, because MOVE and the flick test read it.
        touchEvent = new TouchEvent(this,event,touchEvent);

        // Because every event cancels both checks, a long press fires only if nothing follows the
        // DOWN within its interval. Taps are reported only once no event has arrived for the tap
        // interval.
        handler.removeCallbacks(tapCountFormatEvent);
        handler.removeCallbacks(longPushEvent);

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            LogManager.log("ACTION_DOWN");
            // The count survives between taps until the tap check runs. DOWN(1), UP, DOWN(2), UP
            // within the tap delay, then no further event, ends in onTapped(event, 2).
            tapCount++;
            touchEvent.tapCount = tapCount;
            touchEvent.touchState = TOUCH_STATE_PRESS;
            longPushEvent.setTouchEvent(touchEvent);
            tapCountFormatEvent.setTouchEvent(touchEvent);
            handler.postDelayed(longPushEvent, longPushEvent.interval);
            // This check carries state PRESS, so if it runs while the finger is down it only
            // clears the count.
            handler.postDelayed(tapCountFormatEvent, tapCountFormatEvent.interval);
            //
            // 押下
            //
            result = listener.onPressed(touchEvent.motionEvent);
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            LogManager.log("ACTION_MOVE");
            // Movement ends a tap sequence; the following UP then carries count 0, which lets
            // isFrick consider it.
            tapCount = 0;
            touchEvent.touchState = TOUCH_STATE_MOVE;
            // Without a reference event, the current event is passed as both arguments.
            result = listener.onMoved(touchEvent.motionEvent,
                    touchEvent.oldTouchEvent != null ? touchEvent.oldTouchEvent.motionEvent : touchEvent.motionEvent);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            LogManager.log("ACTION_UP"
                    +" (TAP:"+tapCount+")");
            // The UP carries the sequence's count so far; the check posted below reports it unless
            // a new DOWN cancels it first.
            touchEvent.tapCount = tapCount;
            touchEvent.touchState = TOUCH_STATE_RELEASE;
            tapCountFormatEvent.setTouchEvent(touchEvent);
            handler.postDelayed(tapCountFormatEvent, tapCountFormatEvent.interval);
            if(touchEvent.isFrick()) {
                //
                // フリック
                //
                result = listener.onFrick(touchEvent.motionEvent,touchEvent.oldTouchEvent.motionEvent);
            } else {
                //
                // 解放
                //
                result = listener.onReleased(touchEvent.motionEvent);
            }
        } else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            LogManager.log("ACTION_OUTSIDE");
        } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            LogManager.log("ACTION_CANCEL");
            handler.removeCallbacks(tapCountFormatEvent);
            handler.removeCallbacks(longPushEvent);
        }

        // When several edge flags are set, only the first match in this order is logged.
        if((event.getEdgeFlags() & MotionEvent.EDGE_TOP) != 0) {
            LogManager.log("EDGE_TOP");
        } else if((event.getEdgeFlags() & MotionEvent.EDGE_BOTTOM) != 0) {
            LogManager.log("EDGE_BOTTOM");
        } else if((event.getEdgeFlags() & MotionEvent.EDGE_LEFT) != 0) {
            LogManager.log("EDGE_LEFT");
        } else if((event.getEdgeFlags() & MotionEvent.EDGE_RIGHT) != 0) {
            LogManager.log("EDGE_RIGHT");
        }

        LogManager.log("("+event.getX()+", "+event.getY()+")");
        LogManager.log(""+event.getEventTime());
        LogManager.pop();
        // Holds the listener's return value for DOWN, MOVE and UP, and false for any other action.
        return result;
    }
}
