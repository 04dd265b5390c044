/*
 * Debounces slider moves into a single jump. Construction posts this runnable with a 500 ms delay.
 * Each setRate cancels the pending post and starts the delay again with the new rate. When it
 * finally runs, the reader jumps to the last rate, marks are redrawn and the menu is updated.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import jp.co.welrirel.android.utility.LogManager;

/**
 * スライダーイベント遅延発行
 */
class SliderJumpRunnable implements Runnable {
    /**
     * Delay in milliseconds between the last slider change and the jump.
     */
    public static final int DELAY_TIME = 500;
    final ViewerActivity viewer;
    public int rate;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス。ViewerActivity
     * @param jumprate
     *            ジャンプ率
     */
    public SliderJumpRunnable(ViewerActivity parent, int jumprate) {
        viewer = parent;
        rate = jumprate;
        // Posting from the constructor means creating the object already schedules the jump, so no
        // separate start call is needed.
        viewer.handler.postDelayed(this, DELAY_TIME);
    }

    /**
     * Runnableを破棄する。
     */
    public void destroy() {
        // Removing the callback means a pending jump never fires after destroy. sliderCommitEvent
        // is cleared so that this object is not reused.
        viewer.handler.removeCallbacks(this);
        viewer.sliderCommitEvent = null;
    }

    /**
     * スライダーイベントのジャンプ実行。
     */
    public void run() {
        viewer.xmdfView.jniJumpRate(rate);
        LogManager.log(" call setMarkDraw. after jniJumpRate.");
        // Marks are redrawn only after jniJumpRate has moved the position.
        viewer.xmdfView.setMarkDraw();
        // Clearing the reference after the jump means the next slider move must build a new
        // runnable.
        viewer.sliderCommitEvent = null;
        viewer.updateMenu();
    }

    /**
     * スライダーの位置を設定
     * 
     * @param jumprate
     *            スライダーの位置
     */
    public void setRate(int jumprate) {
        rate = jumprate;
        // For example, moves at 0, 200 and 400 ms keep resetting the timer. Only one jump runs, at
        // 900 ms, using the rate from the 400 ms move.
        viewer.handler.removeCallbacks(this); // 既存のタスクはキャンセル
        viewer.handler.postDelayed(this, DELAY_TIME);
    }

}
