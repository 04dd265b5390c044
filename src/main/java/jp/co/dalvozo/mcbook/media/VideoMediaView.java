/*
 * Plays one local video file in a SurfaceView over a parent view, placed at a rectangle given by
 * setRect. A VideoController bar runs along the bottom, and a full-screen toggle animates between
 * that rectangle and the parent's bounds. start joins basePath and the file name and calls
 * prepareMedia, which creates the player and surface but loads the file only when the surface
 * already exists; playback begins once both onPrepared and onVideoSizeChanged have fired. release
 * tears everything down, detaches from the parent and hides the view. stop, setRect moving to
 * another parent, and updateLayout without a rectangle all lead to it.
 */
package jp.co.dalvozo.mcbook.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.FileInputStream;
import java.io.IOException;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.PageNavigator;

/**
 * Registers itself for clicks, seek bar changes, each player callback it uses and the surface
 * holder callback, so all these events arrive on this one object.
 */
public class VideoMediaView extends RelativeLayout implements View.OnClickListener, SheetMediaPlayer, SeekBar.OnSeekBarChangeListener, android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnBufferingUpdateListener, android.media.MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private MediaEventListener mediaEventListener = null;
    private PageNavigator panelController = null;
    VideoMediaViewCallback callback = null;
    MediaPlayer mediaPlayer = null;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private LinearLayout progressView = null;
    private ViewGroup parentView = null;
    /**
     * Placement from setRect in the parent's coordinates, used for size and left/top margins
     * outside full screen. When it is null and the view is not in full screen, updateLayout
     * releases the view.
     */
    private Rect originalRect = null;
    private int textNo = -1;
    private String basePath = "";
    private String path = "";
    private boolean touchable = false;
    /**
     * Set when a second pointer goes down, with pinchDistance holding the distance between the
     * first two pointers at that moment; cleared on up or cancel.
     */
    boolean pinching = false;
    float pinchDistance = 0.0f;
    /**
     * Set in prepareMedia just before loading; onPrepared and onVideoSizeChanged ignore every
     * event until it is true.
     */
    boolean mediaSet = false;
    /**
     * True after surfaceCreated and reset whenever a new SurfaceView is built; prepareMedia loads
     * the file only while it holds.
     */
    private boolean surfaceReady = false;
    boolean progressPending = false;
    /**
     * Auto-start needs both flags: whichever of onPrepared and onVideoSizeChanged runs second
     * calls startWhenReady.
     */
    private boolean prepared = false;
    private boolean sizeKnown = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    boolean fullScreen = false;
    boolean animating = false;
    /**
     * Posted 250 ms after each play.
     */
    Runnable hideTask = new PositionUpdater(this);
    private GestureDetector gestureDetector = null;
    /**
     * Posted from onLayout whenever the bounds change, so it runs after the layout pass.
     */
    private final Runnable layoutTask = new DeferredLayoutTask(this);
    private final GestureDetector.OnGestureListener gestureListener = new VideoGestureListener(this);
    private final GestureDetector.OnDoubleTapListener doubleTapListener = new VideoDoubleTapListener(this);
    final float density;
    final VideoController controller;

    /**
     * The view starts GONE until prepareMedia shows it. The gesture detector gets the single- and
     * double-tap listeners, and the controller is added full width at the bottom with this view as
     * its click and seek bar listener.
     */
    public VideoMediaView(Context context) {
        super(context);
        this.density = context.getResources().getDisplayMetrics().density;
        setVisibility(GONE);
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
        this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
        this.controller = new VideoController(getContext());
        this.controller.setOnClickListener(this);
        this.controller.setOnSeekBarChnageListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(this.controller, lp);
    }

    /**
     * Builds an animation for a view already laid out at r2 that starts looking like r1 and eases
     * to its real bounds. On an axis where the sizes differ, the scale runs from r1/r2 to 1 about
     * a pivot p with p(1 - s) = r1.left - r2.left, so the edges line up at the start. Example: r1
     * = 200x150 at (100,50) and r2 = 800x600 at (0,0) give scale 0.25 each way, pivotX =
     * 800*100/600 = 133 and pivotY = 600*50/450 = 66. On an axis with equal sizes the scale is 1,
     * and a translation by the edge difference moves the view instead.
     */
    private static Animation buildTransition(Rect r1, Rect r2, int duration) {
        float scaleW = ((float) r1.width()) / ((float) r2.width());
        float scaleH = ((float) r1.height()) / ((float) r2.height());
        float pivotX;
        float moveX;
        if (r1.width() != r2.width()) {
            pivotX = (float) ((r2.width() * (r1.left - r2.left)) / (r2.width() - r1.width()));
            moveX = 0.0f;
        } else {
            pivotX = (float) r2.centerX();
            moveX = (float) (r1.left - r2.left);
        }
        float pivotY;
        float moveY;
        if (r1.height() != r2.height()) {
            pivotY = (float) ((r2.height() * (r1.top - r2.top)) / (r2.height() - r1.height()));
            moveY = 0.0f;
        } else {
            pivotY = (float) r2.centerY();
            moveY = (float) (r1.top - r2.top);
        }
        TranslateAnimation tran = new TranslateAnimation((moveX / scaleW), 0.0f, (moveY / scaleH), 0.0f);
        ScaleAnimation scale = new ScaleAnimation(scaleW, 1.0f, scaleH, 1.0f, pivotX, pivotY);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(tran);
        set.addAnimation(scale);
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    /**
     * Applies the layout for fullScreen: full screen fills the parent with zero margins, otherwise
     * originalRect sets the size and left/top margins. With animation on and the view visible, it
     * hides the controller and animates from the old bounds to the new with buildTransition over
     * 200 ms. It also sets animating, and OverlayAnimationListener or PanelAnimationListener
     * receives the end of the animation.
     */
    private void updateLayout(boolean animation) {
        Animation.AnimationListener listener = null;
        android.view.animation.Animation animation2;
        ViewParent parent;
        View view;
        if (this.fullScreen) {
            if (this.panelController != null) {
                this.panelController.moveNext();
                this.panelController.resetPosition();
                this.panelController.movePrevious();
            }
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            // -1 is MATCH_PARENT for both width and height.
            lp.width = -1;
            lp.height = -1;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) lp;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.topMargin = 0;
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.bottomMargin = 0;
            }
            setLayoutParams(lp);
            if (animation && getVisibility() == View.VISIBLE) {
                parent = getParent();
                // The full-screen target is the parent's size; without a View parent, the view's
                // own size is used.
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = this;
                }
                Rect toRect = new Rect(0, 0, view.getWidth(), view.getHeight());
                // No animation runs when the placement already equals the full area.
                if (!toRect.equals(this.originalRect)) {
                    this.controller.setVisibility(INVISIBLE);
                    animation2 = buildTransition(this.originalRect, toRect, 200);
                    listener = new OverlayAnimationListener(this);
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (this.originalRect == null) {
            release();
            return;
        } else {
            android.view.ViewGroup.LayoutParams lp2 = getLayoutParams();
            lp2.width = this.originalRect.width();
            lp2.height = this.originalRect.height();
            if (lp2 instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams2 = (MarginLayoutParams) lp2;
                marginLayoutParams2.leftMargin = this.originalRect.left;
                marginLayoutParams2.topMargin = this.originalRect.top;
                marginLayoutParams2.rightMargin = 0;
                marginLayoutParams2.bottomMargin = 0;
            }
            setLayoutParams(lp2);
            if (animation && getVisibility() == View.VISIBLE) {
                // setLayoutParams only takes effect at the next layout pass, so getWidth and
                // getHeight still give the full-screen size here.
                Rect fromRect = new Rect(0, 0, getWidth(), getHeight());
                if (!fromRect.equals(this.originalRect)) {
                    this.controller.setVisibility(INVISIBLE);
                    animation2 = buildTransition(fromRect, this.originalRect, 200);
                    listener = new PanelAnimationListener(this);
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Reached only when a branch above built an animation; all other paths have returned.
        animation2.setAnimationListener(listener);
        this.animating = true;
        startAnimation(animation2);
    }

    private void startWhenReady() {
        play();
    }

    private void hideProgress() {
        if (this.progressView != null) {
            this.progressView.setVisibility(GONE);
        }
    }

    private void showProgress() {
        if (this.progressView == null) {
            this.progressView = (LinearLayout) View.inflate(getContext(), LayoutRes.mor_progress, null);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Margins are -36 dp on every side, rounded: -54 px at density 1.5.
            int margin = -Math.round(this.density * 36.0f);
            lp.setMargins(margin, margin, margin, margin);
            addView(this.progressView, lp);
        }
        this.progressView.setVisibility(VISIBLE);
    }

    /**
     * Fits the video inside the view and centres it, scaling by the smaller of the width and
     * height ratios. Example: a 640x480 video in a 1280x720 view gives rate min(2.0, 1.5) = 1.5,
     * so the surface is 960x720. Each view side counts as at least 160 px, so a view not laid out
     * yet still gives a nonzero rate. With no video size the rate stays 1 and the surface becomes
     * 0x0.
     */
    final void updateSurfaceSize() {
        if (this.surfaceView != null) {
            int surfaceWidth = getWidth();
            int surfaceHeight = getHeight();
            float rate = 1.0f;
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                rate = Math.min(((float) Math.max(surfaceWidth, 160)) / ((float) this.videoWidth), ((float) Math.max(surfaceHeight, 160)) / ((float) this.videoHeight));
            }
            surfaceWidth = Math.round(((float) this.videoWidth) * rate);
            surfaceHeight = Math.round(((float) this.videoHeight) * rate);
            LayoutParams lp = new LayoutParams(surfaceWidth, surfaceHeight);
            lp.addRule(CENTER_IN_PARENT);
            this.surfaceView.setLayoutParams(lp);
        }
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * Does nothing until a surface exists. Only a real change of the flag re-lays out with
     * animation, while the icon is refreshed either way.
     */
    final void setFullScreen(boolean fullScreen) {
        if (this.surfaceView != null) {
            if (this.fullScreen != fullScreen) {
                this.fullScreen = fullScreen;
                updateLayout(true);
            }
            this.controller.setFullscreenIcon(this.fullScreen);
        }
    }

    /**
     * intervalTime and seekable are ignored, and the path is basePath and path joined with no
     * separator added. An IllegalStateException that escapes prepareMedia goes to the event
     * listener as progress value 1.
     */
    @Override
    public void start(String path, int intervalTime, boolean seekable, int textNo) {
        try {
            this.textNo = textNo;
            setMedia(this.basePath + path);
            prepareMedia();
        } catch (IllegalStateException e) {
            if (this.mediaEventListener != null) {
                this.mediaEventListener.onMediaProgress(this, 1);
            }
        }
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public boolean isStopped() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void reset() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    /**
     * Fixes the surface buffer to the video size, starts the player unless it already plays, then
     * updates the controller and posts hideTask 250 ms later. A call while already playing only
     * refreshes the controls and posts hideTask again.
     */
    public void play() {
        if (this.mediaPlayer != null) {
            if (this.surfaceHolder != null) {
                this.surfaceHolder.setFixedSize(this.videoWidth, this.videoHeight);
            }
            if (!this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
            }
            this.controller.setPlayIcon(true);
            postDelayed(this.hideTask, 250);
            this.controller.setControlsVisible(true, true);
        }
    }

    public void showSurface() {
        if (this.surfaceView != null) {
            this.surfaceView.setVisibility(VISIBLE);
        }
        // Opaque black fills the area around the centred surface.
        setBackgroundColor(Color.argb(255, 0, 0, 0));
    }

    /**
     * Returns -1 while no player exists.
     */
    @Override
    public int getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public int getDuration() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public float getMaxPlaybackRate() {
        return 1.0f;
    }

    @Override
    public float getMinPlaybackRate() {
        return 1.0f;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public float getPlaybackRate() {
        return 1.0f;
    }

    @Override
    public int getTextNo() {
        return this.textNo;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Shows the view and, on first use, creates and wires the player. Also on first use, it
     * creates the SurfaceView at 1x1 px, which keeps that size until updateSurfaceSize sizes it.
     * With the surface ready, it resets the player, loads path and prepares synchronously; without
     * it, it only marks progressPending and shows the spinner. An IllegalStateException or
     * IOException from opening, setDataSource or prepare reaches the event listener as progress
     * value 1.
     */
    public void prepareMedia() {
        clearAnimation();
        setVisibility(VISIBLE);
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        showSurface();
        if (this.surfaceView == null) {
            this.surfaceReady = false;
            this.sizeKnown = false;
            this.surfaceView = new SurfaceView(getContext());
            this.surfaceView.setId(1);
            LayoutParams lp = new LayoutParams(1, 1);
            addView(this.surfaceView, lp);
            this.surfaceHolder = this.surfaceView.getHolder();
            this.surfaceHolder.addCallback(this);
            this.surfaceHolder.setType(3);
            // The surface view is added after the controller, so the controller is raised to stay
            // drawn above it.
            this.controller.bringToFront();
        }
        if (this.surfaceReady) {
            this.progressPending = false;
            if (this.surfaceHolder != null) {
                this.mediaPlayer.setDisplay(this.surfaceHolder);
            }
            // Set before prepare so the callbacks that prepare triggers are not ignored.
            this.mediaSet = true;
            // reset returns a reused player to the idle state, where setDataSource is allowed.
            this.mediaPlayer.reset();
            try {
                FileInputStream stream = new FileInputStream(this.path);
                // The stream is closed in finally as soon as setDataSource returns or throws.
                try {
                    this.mediaPlayer.setDataSource(stream.getFD());
                } finally {
                    stream.close();
                }
                try {
                    hideProgress();
                    // prepare is synchronous, so the duration is ready on the next line for the
                    // controller.
                    this.mediaPlayer.prepare();
                    this.controller.setDuration(this.mediaPlayer.getDuration());
                } catch (IllegalStateException e) {
                    if (this.mediaEventListener != null) {
                        this.mediaEventListener.onMediaProgress(this, 1);
                    }
                } catch (IOException e2) {
                    if (this.mediaEventListener != null) {
                        this.mediaEventListener.onMediaProgress(this, 1);
                    }
                }
            } catch (IllegalStateException e3) {
                if (this.mediaEventListener != null) {
                    this.mediaEventListener.onMediaProgress(this, 1);
                }
            } catch (IOException e4) {
                if (this.mediaEventListener != null) {
                    this.mediaEventListener.onMediaProgress(this, 1);
                }
            }
        } else {
            // the surface is not ready yet; playback starts once it is created
            this.progressPending = true;
            showProgress();
        }
    }

    @Override
    public boolean isPlaying() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Both buttons post their toggle task, so it runs after this click dispatch returns instead of
     * inside it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Runnable task;
        if (id == ResourceIds.mor_video_controller_play) {
            task = new PlayPauseToggle(this);
            post(task);
        } else if (id == ResourceIds.mor_video_controller_fullscreen) {
            task = new FullScreenToggle(this);
            post(task);
        }
    }

    /**
     * The player is not stopped, so play can start it again; the controls are shown and full
     * screen is left.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        pause();
        this.controller.setControlsVisible(true, true);
        setFullScreen(false);
    }

    /**
     * Returns true only when a listener received the code. On false, Android's MediaPlayer calls
     * onCompletion next, which pauses and leaves full screen.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean error = true;
        if (this.mediaEventListener != null) {
            this.mediaEventListener.onMediaProgress(this, what);
        } else {
            error = false;
        }
        return error;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            post(this.layoutTask);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player not yet loaded through prepareMedia are dropped.
        if (this.mediaSet) {
            this.prepared = true;
            if (this.prepared && this.sizeKnown) {
                startWhenReady();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and bar values are taken as milliseconds, matching the duration
        // given to the controller.
        if (this.mediaPlayer != null && fromUser) {
            this.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When touchable, every event goes to the gesture detector and is consumed; otherwise false is
     * returned and the touch passes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (this.touchable) {
            this.gestureDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                // Second pointer down stores the pinch start distance: pointers at (100,100) and
                // (400,500) give 500.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    if (ev.getPointerCount() >= 2) {
                        float dx = ev.getX(1) - ev.getX(0);
                        float dy = ev.getY(1) - ev.getY(0);
                        this.pinchDistance = (float) Math.sqrt((double) ((dy * dy) + (dx * dx)));
                    }
                    this.pinching = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.pinching = false;
                    break;
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The surface is resized before the start check, so playback never begins before
        // updateSurfaceSize has sized the surface.
        if (this.mediaSet) {
            this.sizeKnown = true;
            this.videoWidth = width;
            this.videoHeight = height;
            updateSurfaceSize();
            if (this.prepared && this.sizeKnown) {
                startWhenReady();
            }
        }
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null) {
            // The play icon is set to false even when the player was not playing.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.controller.setPlayIcon(false);
        }
    }

    /**
     * Stops and releases the player, and only when a parent is set also detaches from it and drops
     * the surface; the view ends GONE. Without a parent, the SurfaceView stays and the next
     * prepareMedia reuses it.
     */
    @Override
    public void release() {
        this.progressPending = false;
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // a player that was never prepared cannot be stopped; it is still released below
            }
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.parentView != null) {
            this.parentView.removeView(this);
            this.parentView = null;
            // Clearing surfaceView makes the next prepareMedia build a new one and wait for its
            // surfaceCreated.
            removeView(this.surfaceView);
            this.surfaceHolder = null;
            this.surfaceView = null;
        }
        setVisibility(GONE);
    }

    @Override
    public void seekTo(int msec) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(msec);
        }
    }

    /**
     * The prefix that start puts before every path.
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public void setContinuous(boolean continuous) {
    }

    public void setMedia(String path) {
        this.path = path;
    }

    @Override
    public void setMediaEventListener(MediaEventListener listener) {
        this.mediaEventListener = listener;
    }

    public void setPanelController(PageNavigator controller) {
        this.panelController = controller;
    }

    @Override
    public void setPlaybackRate(float value) {
    }

    /**
     * Places the view over parent at rect. If attached to another parent and a rect is given, the
     * view is released first. With no parent yet and a rect, it is added to parent when that is a
     * ViewGroup and leaves full screen. Once parent matches, rect becomes originalRect and is
     * applied without animation. A null rect for the current parent releases the view unless it is
     * in full screen.
     */
    @Override
    public void setRect(View parent, Rect rect) {
        if (!(this.parentView == null || this.parentView == parent || rect == null)) {
            release();
        }
        if (this.parentView == null && rect != null) {
            if (parent instanceof ViewGroup) {
                this.parentView = (ViewGroup) parent;
                this.parentView.addView(this);
            }
            this.fullScreen = false;
        }
        if (this.parentView == parent) {
            this.originalRect = rect;
            updateLayout(false);
            bringToFront();
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setVideoMediaViewCallback(VideoMediaViewCallback videoMediaViewCallback) {
        this.callback = videoMediaViewCallback;
    }

    /**
     * Same as release: the view leaves its parent and needs setRect again before it can show.
     */
    @Override
    public void stop() {
        release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Lets the next prepareMedia load the file. AutoHideTask is posted, so it runs after this
     * callback returns.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        post(new AutoHideTask(this));
    }

    /**
     * The player is not released here; only release does that.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
