/*
 * Runnable that reports a long press. TouchManager stores the pressed TouchEvent through
 * setTouchEvent and posts this object on its Handler with interval as the delay. Every later touch
 * event removes it before it fires.
 */
package jp.co.welrirel.android.utility;

/**
 * 長押し確認スレッド.
 */
public class LongPushEvent implements Runnable {
    /**
     * インターバル.
     */
    public final int interval;

    /**
     * 自分自身タッチマネージャ.
     */
    final TouchManager touchManager;

    /**
     * タッチイベント.
     */
    protected TouchEvent event;

    /**
     * {@link LongPushEvent} を構築します.
     *
     * @param touchManager スレッドのタッチマネージャ
     */
    public LongPushEvent(TouchManager touchManager){
        this.touchManager = touchManager;
        final int MILLI_SECOND = 1000;
        // Handler.postDelayed takes milliseconds, so a press must stay undisturbed for 1000 ms
        // before run is reached.
        this.interval = MILLI_SECOND;
    }

    /**
     * 処理を実行します.
     */
    @Override
    public void run() {
        LogManager.push("TouchManager.LongPushEvent#run()");
        // event must be set before run; TouchManager sets it on each DOWN before posting, so this
        // is the DOWN's MotionEvent.
        touchManager.listener.onLongPushed(event.motionEvent);
        LogManager.pop();
    }

    /**
     * タッチイベントを設定します.
     *
     * @param event タッチイベント
     */
    public void setTouchEvent(TouchEvent event) {
        this.event = event;
    }

}
