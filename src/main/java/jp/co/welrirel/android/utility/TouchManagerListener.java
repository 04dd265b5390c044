package jp.co.welrirel.android.utility;

import android.view.MotionEvent;

/**
 * タッチイベントリスナの表示.
 */
public interface TouchManagerListener {
    /**
     * 押下時のイベント.
     * @param event イベント
     * @return 処理結果
     */
    public boolean onPressed(MotionEvent event);

    /**
     * 移動時のイベント.
     * <p>移動中はこのイベントが通知され続けます
     * <p>oldEventには直前の情報が渡されます.(Pressedイベント情報では無い
     * @param event 現在のイベント
     * @param oldEvent 前回のタッチ結果
     * @return 処理結果
     */
    public boolean onMoved(MotionEvent event, MotionEvent oldEvent);

    /**
     * 解放時のイベント.
     * @param event イベント
     * @return 処理結果
     */
    public boolean onReleased(MotionEvent event);

    /**
     * フリック時のイベント.
     * @param event イベント
     * @param oldEvent 前回のタッチ結果
     * @return 処理結果
     */
    public boolean onFrick(MotionEvent event, MotionEvent oldEvent);

    /**
     * 長押し時のイベント.
     * @param event イベント
     * @return 処理結果
     */
    public boolean onLongPushed(MotionEvent event);

    /**
     * シングルタップ・ダブルタップ時のイベント.
     * <p>count=1であれば1回
     * <p>count=2であればダブルタップ
     * @param event イベント
     * @param count イベントカウント
     * @return 処理結果
     */
    public boolean onTapped(MotionEvent event, int count);
}
