package jp.co.welrirel.android.utility;

/**
 * タップカウントを確認するスレッド.
 */
public class TapCountFormatEvent implements Runnable {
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
     * {@link TapCountFormatEvent} を構築します.
     *
     * @param touchManager イベントのタッチマネージャ
     */
    public TapCountFormatEvent(TouchManager touchManager){
        this.touchManager = touchManager;
        final int MILLI_SECOND = 500;
        // Fires 500 ms after the last DOWN or UP; each new DOWN inside the window cancels this and
        // increments the count.
        this.interval = MILLI_SECOND;
        this.event = null;
    }

    /**
     * 処理を実行します.
     */
    @Override
    public void run() {
        LogManager.push("TouchManager.TapCountFormatEvent#run()");
        // Reset first so the next DOWN starts a new sequence at 1, whether or not onTapped is
        // called.
        touchManager.tapCount = 0;
        // The reported count is the one stored in the posted event, e.g. 2 for a double tap; 0
        // means no tap is reported. Only a check posted by an UP reports it: one posted by a DOWN
        // runs while the finger is still down.
        if((event.tapCount != 0)
            && (event.touchState
                == TouchManager.TOUCH_STATE_RELEASE)) {
            touchManager.listener.onTapped(event.motionEvent,event.tapCount);
        }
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
