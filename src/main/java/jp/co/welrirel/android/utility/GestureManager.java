/*
 * Turns raw touch events into calls on a TouchManagerListener. onTouchEvent feeds each event to an
 * Android GestureDetector, whose double tap, down, fling, long press and confirmed single tap
 * callbacks are forwarded; up and move events the detector leaves unhandled are forwarded
 * directly. A copy of the previous event is kept so each move can be reported along with the event
 * before it.
 */
package jp.co.welrirel.android.utility;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 
 * 基本的なタッチイベントマネージャクラス
 * 
 * 
 */

public class GestureManager implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    
    private GestureDetector m_GesDetector;
    private TouchManagerListener m_Listener;
    /**
     * Owned copy of the last event seen, recycled before each replacement and again on
     * finalization.
     */
    protected MotionEvent lastEvent;
    
    public GestureManager(TouchManagerListener listener) {

        m_Listener = listener;

        m_GesDetector = new GestureDetector(this);
        m_GesDetector.setOnDoubleTapListener(this);
        m_GesDetector.setIsLongpressEnabled(true);
        
    }

    @Override
    public void finalize() throws Throwable {
        if(lastEvent != null){
            lastEvent.recycle();
        }
        super.finalize();
    }

    /**
     * Reports a tap count of 2; the confirmed single tap reports 1.
     */
    public boolean onDoubleTap(MotionEvent e) {
        m_Listener.onTapped( e, 2);

        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onDown (MotionEvent e) {
        m_Listener.onPressed(e);

        return true;
    }

    /**
     * フリック処理
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
        // The end event is passed first and the start event second, and the velocities are not
        // forwarded.
        m_Listener.onFrick(e2, e1);
        return true;
    }

    /**
     * ロングプッシュ処理
     */
    public void onLongPress( MotionEvent e) {

        m_Listener.onLongPushed(e);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    public void onShowPress( MotionEvent e) {


    }

    /**
     * シングルタップが確定した時の処理を行う
     * 
     * @param e イベント発生時のイベント情報
     * @return 常にtrue
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        m_Listener.onTapped( e, 1);

        return true;
    }

    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }
     
    public boolean onTouchEvent(MotionEvent event){
        // onDown returns true, so down events count as handled and never reach the fallback
        // branches below.
        if(!m_GesDetector.onTouchEvent(event)){
            if(event.getAction() == MotionEvent.ACTION_UP){
                m_Listener.onReleased(event);
            } else if(event.getAction() == MotionEvent.ACTION_MOVE){
                // On the very first event lastEvent is still null.
                m_Listener.onMoved(event, lastEvent);
            }
        }
        if(lastEvent != null){
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event);
        return true;
    }
    
}
