/*
 * SurfaceView base that draws through one locked Canvas, keeps an array of off-screen ScreenBuffer
 * objects, and passes touch events to a GestureManager. Surface callbacks record the view size,
 * track the current holder, and either grow existing buffers or create them from a count given at
 * construction. Drawing code pairs lockCanvas with unlockCanvas; suspend and start gate both, so a
 * canvas can be held across a suspension. Buffers built by createBuffers persist until
 * releaseBuffer.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import jp.co.welrirel.android.utility.GestureManager;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.utility.TouchManagerListener;

public abstract class BaseView extends SurfaceView implements SurfaceHolder.Callback,
        TouchManagerListener {
    /**
     * Replaced when surfaceChanged reports a different holder, and set to null in
     * surfaceDestroyed.
     */
    protected SurfaceHolder surfaceholder; // サーフェスホルダ
    /**
     * Non-null only between lockCanvas and unlockCanvas; while it is set, lockCanvas hands back
     * the same canvas instead of locking again.
     */
    protected Canvas canvas; // 描画キャンバス
    protected int viewWidth; // ビューサイズ X
    protected int viewHeight; // ビューサイズ Y
    /**
     * Count of buffers to build. When it is set before the surface exists, surfaceChanged uses it
     * to create the buffers; it also bounds getBuffer.
     */
    protected int bufferNum; // バッファ数
    protected ScreenBuffer[] buffer; // スクリーンバッファ
    protected GestureManager gestureManager; // ジェスチャー用

    /**
     * When true, lockCanvas returns null and unlockCanvas leaves a held canvas unposted.
     */
    private boolean mSuspend;
    /**
     * Set through setDisplaySize.
     */
    private int mDisplayHeight = 0;
    private int mDisplayWidth = 0;

    /**
     * Registering the callback here makes the surface lifecycle events arrive at this view's
     * surfaceChanged and surfaceDestroyed.
     */
    public BaseView(Context context) {
        super(context);

        LogManager.push("BaseView#BaseView()");

        // インスタンス取得
        surfaceholder = this.getHolder();

        // SurfaceHolderのコールバック登録
        surfaceholder.addCallback(this);

        // 変数初期化
        mSuspend = false;
        canvas = null;
        viewWidth = 0;
        viewHeight = 0;
        bufferNum = 0;
        buffer = null;

        // GestureManagerテンポラリ
        this.gestureManager = new GestureManager(this);

        // フォーカスを取得可能とする
        this.setFocusable(true);

        LogManager.pop();
    }

    /**
     * Buffers are not built here because the view size is unknown until surfaceChanged, which
     * creates them from bufferNum.
     */
    public BaseView(Context context, int numBuffers) {
        this(context);

        LogManager.push("BaseView#BaseView()");

        // バッファ数設定(create時に使用)
        bufferNum = numBuffers;

        LogManager.pop();
    }

    public int bufferCount() {
        return (buffer == null) ? 0 : buffer.length;
    }

    public boolean createBuffer() {
        return this.createBuffers(1);
    }

    public boolean createBuffer(int w, int h) {
        return this.createBuffers(w, h, 1);
    }

    public boolean createBuffer(int w, int h, Bitmap.Config config) {
        return this.createBuffers(w, h, config, 1);
    }

    /**
     * Uses the current view size, which is 0 by 0 until surfaceChanged has run.
     */
    public boolean createBuffers(int numBuffers) {
        return this.createBuffers(viewWidth, viewHeight, ScreenBuffer.DEFAULT_CONFIG, numBuffers);
    }

    public boolean createBuffers(int w, int h, int numBuffers) {
        return this.createBuffers(w, h, ScreenBuffer.DEFAULT_CONFIG, numBuffers);
    }

    /**
     * Builds buffers only when none exist. If buffers are present, it logs, returns false and
     * leaves them and their size as they were, so releaseBuffer must come first to rebuild.
     * numBuffers 0 yields an empty array that still counts as existing.
     */
    public boolean createBuffers(int w, int h, Bitmap.Config config, int numBuffers) {
        LogManager.push("BaseView#createBuffers()");
        LogManager.log(w + ", " + h + ", " + config + ", " + numBuffers);

        // 戻り値用
        boolean rc = false;

        // 既にバッファ作成済みの場合は無視する
        while (buffer != null) {
            LogManager.log("Buffer is existed.");
            break;
        }

        // バッファ作成
        if (buffer == null) {
            bufferNum = numBuffers;
            buffer = new ScreenBuffer[bufferNum];
            for (int i = 0; i < bufferNum; i++) {
                buffer[i] = new ScreenBuffer(w, h, config);
            }
            rc = true;
        }

        LogManager.pop();
        return rc;
    }

    public ScreenBuffer getBuffer(int findex) {
        // Returns null for an out-of-range index or when no buffers exist.
        return (buffer != null && findex >= 0 && findex < bufferNum) ? buffer[findex] : null;
    }

    public ScreenBuffer[] getBufferArray() {
        return this.buffer;
    }

    public Rect getSurfaceRect() {
        return surfaceholder.getSurfaceFrame();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Returns null while suspended, when the surface cannot be locked, or when locking throws an
     * Exception; errors such as out-of-memory propagate.
     */
    public Canvas lockCanvas() {
        if (mSuspend) {
            return null;
        }

        if (canvas == null) {
            try {
                canvas = surfaceholder.lockCanvas();
            } catch (Exception ignore) {
                // 例外発生時は正常にCanvasを取得できないため、nullを返す
                canvas = null;
            } catch (Throwable e) {
                // OOMなどの例外処理
                throw e;
            }
        }

        return canvas;
    }

    // TouchEventから移動の角度を求める
    public int moveDirDegree(MotionEvent event1, MotionEvent event2) {
        LogManager.push("BaseView#moveDirDegree()");
        int degree = -1;

        if (event1 == null || event2 == null) {
            LogManager.log("MotionEvent is null.");
        } else {
            float x = event1.getX() - event2.getX();
            float y = event1.getY() - event2.getY();

            double d = Math.atan2(y, x);
            d = d * 180 / Math.PI;
            degree = (int) d; // deg
            if (degree < 0) {
                degree += 360;
            }
        }

        LogManager.log("degree = " + degree);
        LogManager.pop();
        return degree;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is delegated, and the return value is whatever GestureManager reports
        // as consumed.
        return gestureManager.onTouchEvent(event);
    }

    /**
     * Releasing also resets bufferNum to 0, so later surface changes will not recreate the
     * buffers.
     */
    public void releaseBuffer() {
        LogManager.push("BaseView#releaseBuffer()");

        // バッファが存在する場合は解放する
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i].release();
                buffer[i] = null;
            }
        }
        buffer = null;
        bufferNum = 0;

        LogManager.pop();
    }

    public void setDisplaySize(int aHeight, int aWidth) {
        mDisplayHeight = aHeight;
        mDisplayWidth = aWidth;
    }

    public void setForcus() {
        LogManager.push("BaseView#setForcus()");

        requestFocus();

        LogManager.pop();
    }

    /**
     * Requires the context to be an Activity, otherwise the cast fails. The opposite flag is
     * cleared before the new one is added, so both are never set together.
     */
    public void setFullScreenMode(boolean sw) {
        if (sw) {
            ((Activity) this.getContext()).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((Activity) this.getContext()).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) this.getContext()).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) this.getContext()).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Re-enables lockCanvas; a canvas held through a suspend is still posted by the next
     * unlockCanvas.
     */
    public void start() {
        mSuspend = false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int,
     * int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Stores the new size and switches holders, then grows or creates the buffers.
        LogManager.push("BaseView#surfaceChanged() " + this);
        LogManager.log("width(" + w + ")" + " height(" + h + ")" + " format(" + format + ")");

        // ビューサイズ保持
        viewWidth = w;
        viewHeight = h;

        // サーフェイスホルダーを保持
        if (surfaceholder != holder) {
            LogManager.log("SurfaceHolder changed.");

            // Canvasが取得されている場合は解放する
            if (canvas != null) {
                // A canvas locked from the old holder is posted through that holder before the
                // field is replaced, since unlockCanvas uses the current holder.
                unlockCanvas();
            }
            surfaceholder = holder;
        }

        // スクリーンバッファ処理
        if (buffer != null) {
            if (buffer.length > 0) {
                // Only the first buffer is checked, and buffers only grow. If it is narrower or
                // shorter than the surface, every buffer is resized to w by h, while a smaller
                // surface keeps the larger buffers. E.g. 720x1280 buffers and a 1280x720 surface
                // trigger a resize, since 720 < 1280.
                if (buffer[0].getBitmap().getWidth() < w || buffer[0].getBitmap().getHeight() < h) {
                    // スクリーンバッファのサイズが、Surfaceのサイズよりも小さい場合は
                    // スクリーンバッファのサイズを変更する。
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i].resizeBuffer(w, h);
                    }
                }
            }
        } else {
            // バッファ数が設定済みでバッファが未作成の場合は
            // surfaceChangedでバッファを作成する。
            if (bufferNum > 0) {
                // Uses the size just stored in viewWidth and viewHeight.
                createBuffers(bufferNum);
            }
        }

        LogManager.pop();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogManager.push("BaseView#surfaceCreated()");

        // 何もしない。

        LogManager.pop();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogManager.push("BaseView#surfaceDestroyed()");

        // Callbacks for a holder other than the current one are ignored.
        if (surfaceholder == holder) {
            LogManager.log("SurfaceHolder destroyed.");
            // Any held canvas is posted first so it is not left locked against a destroyed
            // surface.
            if (canvas != null) {
                this.unlockCanvas();
            }
            surfaceholder = null;
        }

        LogManager.pop();
    }

    public void suspend() {
        mSuspend = true;
    }

    public void unlockCanvas() {
        LogManager.push("BaseView#unlockCanvas()");

        if (canvas != null) {

        	// While suspended, the canvas is kept: lockCanvas after start returns it unposted, and
        	// the next unlockCanvas posts it.
        	if(mSuspend){
        		//suspendされていたら何もしない
        	}else {
        	
        		try {
        			surfaceholder.unlockCanvasAndPost(canvas);
        		} catch (Exception ignore) {
        			LogManager.log("Can't unlock canvas");
        		} finally {
        			// Cleared even if posting fails, so the next lockCanvas locks afresh.
        			canvas = null;
        		}
        	}
        }

        LogManager.pop();
    }
}
