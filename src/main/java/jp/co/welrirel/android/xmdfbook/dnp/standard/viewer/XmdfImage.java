/*
 * Provides the full-size touch surface for XmdfImageView. Drawing is handed back to the owner, and
 * touches go through a GestureManager that calls this class's listener methods. A drag passes its
 * offset to owner.move to pan the image. A tap reported with fetch 2 sets finished, which stops
 * panning, and the next release asks the parent activity to exit graphic mode. The other callbacks
 * only consume their events.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import jp.co.welrirel.android.utility.GestureManager;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.utility.TouchManagerListener;

/**
 * 画像の表示に使用するViewのクラス。<br>
 */
public class XmdfImage extends View implements TouchManagerListener {

    private final XmdfImageView owner;

    /** タッチ処理 */
    protected GestureManager gestureManager;
    /** 終了フラグ */
    private boolean finished;

    /**
     * コンストラクタ<br>
     * @param owner
     *            XmdfImageView
     * @param context
     *            Context
     */
    public XmdfImage(XmdfImageView owner, Context context) {
        super(context);
        this.owner = owner;
        LogManager.push("XmdfImage#XmdfImage()");
        finished = false;
        // The GestureManager gets this view as its listener, so each event passed to it in
        // onTouchEvent comes back through the callbacks below.
        gestureManager = new GestureManager(this);
        LogManager.pop();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // Does not call View's own drawing; whatever XmdfImageView.draw(Canvas) paints is all this
        // view shows.
        owner.draw(canvas);
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.welrirel.android.utility.TouchManagerListener#onFrick(android.view.
     * MotionEvent, android.view.MotionEvent)
     */
    public boolean onFrick(MotionEvent upEvent, MotionEvent moveEvent) {
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.welrirel.android.utility.TouchManagerListener#onLongPushed(android
     * .view.MotionEvent)
     */
    public boolean onLongPushed(MotionEvent f) {
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.welrirel.android.utility.TouchManagerListener#onMoved(android.view
     * .MotionEvent, android.view.MotionEvent)
     */
    public boolean onMoved(MotionEvent moveEvent, MotionEvent currentPos) {
        // The offset is moveEvent minus currentPos; for example 130 - 100 = 30 moves the image 30
        // pixels right, and owner.move then clamps the new position.
        int x = (int) (moveEvent.getX() - currentPos.getX());
        int y = (int) (moveEvent.getY() - currentPos.getY());
        if (!finished) {
            owner.move(x, y);
        }
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.welrirel.android.utility.TouchManagerListener#onPressed(android.view
     * .MotionEvent)
     */
    public boolean onPressed(MotionEvent f) {
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.welrirel.android.utility.TouchManagerListener#onReleased(android.
     * view.MotionEvent)
     */
    public boolean onReleased(MotionEvent f) {
        // finished is set only in onTapped and nothing here clears it, so after such a tap every
        // later release exits graphic mode.
        if (finished) {
            owner.parentActivity.exitGraphicMode();
        }
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.welrirel.android.utility.TouchManagerListener#onTapped(android.view
     * .MotionEvent, int)
     */
    public boolean onTapped(MotionEvent f, int fetch) {
        // Any other fetch value leaves the state unchanged.
        if (fetch == 2) {
            finished = true;
        }
        return true;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureManager.onTouchEvent(event);
    }
}
