/*
 * Plays a local video file onto this view's surface through a MediaPlayer and implements
 * MediaPlayerControl, so an attached MediaController can drive playback. Two state fields work
 * together: currentState is what the player has actually reached, and targetState is what the
 * caller last asked for. This lets start and pause be recorded before the asynchronous prepare
 * finishes. openVideo runs only once both a file URI and a surface holder are set. The listener
 * and callback objects are each built with a reference to this view, so they share its
 * package-private fields.
 */
package jp.co.dalvozo.mcbook.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SimpleVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    /**
     * Nothing in this class assigns this; openVideo returns early while it is null, and resume
     * treats null as "no surface yet".
     */
    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    int videoWidth = 0;
    int videoHeight = 0;
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    int currentState = MediaPlayerStates.IDLE;
    int targetState = MediaPlayerStates.IDLE;
    /**
     * Holds a seek requested while no playback state was reached; seekTo and setVideoUri set it
     * back to 0.
     */
    int seekPosition;
    MediaController mediaController;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    /**
     * Reset to 0 on every openVideo; getBufferPercentage reports it only while a player exists.
     */
    int bufferPercentage;
    /**
     * Cached media length in milliseconds, where -1 means not yet known; getDuration fills and
     * clears it.
     */
    private int duration;
    /**
     * Each listener below receives this view so it can read and update the shared fields above.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new SimpleVideoBufferingListener(this);
    private SurfaceHolder.Callback surfaceCallback = new SimpleVideoSurfaceCallback(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new SimpleVideoCompletionListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new SimpleVideoErrorListener(this);
    private MediaPlayer.OnPreparedListener internalPreparedListener = new SimpleVideoPreparedListener(this);
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new SimpleVideoSizeListener(this);
    private Uri videoUri;

    // Player states stored in currentState and targetState
    private static final class MediaPlayerStates {
        /**
         * ERROR, IDLE and PREPARING make isInPlaybackState false; every other value counts as a
         * playback state.
         */
        static final int ERROR = -1;
        static final int IDLE = 0;
        static final int PREPARING = 1;
        static final int PLAYING = 3;
        static final int PAUSED = 4;
        static final int SUSPEND = 6;
        static final int RESUME = 7;
        static final int SUSPEND_UNSUPPORTED = 8;
    }

    public SimpleVideoView(Context context) {
        this(context, null, 0);
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here with null attributes and style 0.
     */
    public SimpleVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context, attrs, defStyle);
    }

    private void initVideoView(Context context, AttributeSet attrs, int defStyle) {
        videoWidth = 0;
        videoHeight = 0;
        // Registering the callback is how surface creation and destruction reach this view.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Focus is needed for onKeyDown to receive media keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = MediaPlayerStates.IDLE;
        targetState = MediaPlayerStates.IDLE;
    }

    /**
     * Passing false keeps the caller's requested targetState across a reopen, which is how
     * openVideo calls it; currentState still drops to IDLE.
     */
    private void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = MediaPlayerStates.IDLE;
            if (cleartargetstate) {
                targetState = MediaPlayerStates.IDLE;
            }
        }
    }

    private void attachMediaController() {
        if ((mediaPlayer != null) && (mediaController != null)) {
            mediaController.setMediaPlayer(this);
            // The controller anchors to the parent view when there is one, otherwise to this view.
            View anchorView = (getParent() instanceof View) ? (View) getParent() : this;
            mediaController.setAnchorView(anchorView);
            // During openVideo the state is PREPARING, so the controller is attached disabled at
            // that point.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    final boolean isInPlaybackState() {
        return (mediaPlayer != null) && (currentState != MediaPlayerStates.ERROR) && (currentState != MediaPlayerStates.IDLE) && (currentState != MediaPlayerStates.PREPARING);
    }

    final void openVideo() {
        if ((videoUri == null) || (surfaceHolder == null)) {
            return;
        }

        // Drops any previous player but keeps targetState.
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            bufferPercentage = 0;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            // -1 forces the next getDuration in a playback state to query the new player.
            duration = -1;
            // Only the URI path is used, opened as a file descriptor; try-with-resources closes
            // the stream as soon as setDataSource returns.
            try (FileInputStream inputStream = new FileInputStream(videoUri.getPath())) {
                mediaPlayer.setDataSource(inputStream.getFD());
            }
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and completion arrives through
            // internalPreparedListener, so the state stays PREPARING until then.
            mediaPlayer.prepareAsync();
            currentState = MediaPlayerStates.PREPARING;
            attachMediaController();
        } catch (IllegalArgumentException | IOException ex) {
            currentState = MediaPlayerStates.ERROR;
            targetState = MediaPlayerStates.ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void toggleMediaControls() {
        if (mediaController == null) {
            return;
        }
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * Outcome by state: SUSPEND with no surface records RESUME as the target, SUSPEND with a
     * player does nothing, SUSPEND_UNSUPPORTED reopens the file, and any other state does nothing.
     */
    public void resume() {
        // Without a surface the resume is deferred until the surface is created
        if ((surfaceHolder == null) && (currentState == MediaPlayerStates.SUSPEND)) {
            targetState = MediaPlayerStates.RESUME;
            return;
        }
        if ((mediaPlayer != null) && (currentState == MediaPlayerStates.SUSPEND)) {
            return;
        }
        if (currentState == MediaPlayerStates.SUSPEND_UNSUPPORTED) {
            openVideo();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * A positive cached value is returned without asking the player, e.g. a first call while
     * PLAYING that reads 60000 makes later calls return 60000. Outside a playback state it returns
     * -1 and clears the cache.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and go straight to the
        // superclass.
        boolean isKeyCodeSupported = (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL);
        if (isInPlaybackState() && isKeyCodeSupported && (mediaController != null)) {
            // The headset hook and play/pause key toggle playback; the controller is shown when
            // pausing and hidden when starting.
            if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else {
                // Stop only pauses while playing; any other supported key toggles the controller,
                // and the result still comes from the superclass.
                if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    toggleMediaControls();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED spec getDefaultSize returns the video size; otherwise it returns the
        // spec size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Shrink one side so the video keeps its aspect ratio
        if ((videoWidth > 0) && (videoHeight > 0)) {
            // Compares aspect ratios by cross-multiplying. For a 1920x1080 video in 1000x1000,
            // 1920*1000 > 1000*1080, so the height becomes 1000*1080/1920 = 562. A taller video
            // narrows the width instead, and equal ratios leave both sides alone.
            if ((videoWidth * height) > (width * videoHeight)) {
                height = (width * videoHeight) / videoWidth;
            } else if ((videoWidth * height) < (width * videoHeight)) {
                width = (videoWidth * height) / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hiding and re-showing lets a visible controller lay itself out again against the new
        // size.
        if ((mediaController != null) && mediaController.isShowing()) {
            mediaController.hide();
            mediaController.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInPlaybackState()) {
            toggleMediaControls();
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState()) {
            toggleMediaControls();
        }
        return false;
    }

    @Override
    public void pause() {
        // The player is paused only if it is actually playing, but targetState becomes PAUSED in
        // every case.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = MediaPlayerStates.PAUSED;
        }
        targetState = MediaPlayerStates.PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks immediately in a playback state; otherwise it only stores the position.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekPosition = 0;
        } else {
            seekPosition = msec;
        }
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            // The outgoing controller is hidden before it is replaced.
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setVideoFile(File file) {
        setVideoUri(Uri.fromFile(file));
    }

    public void setVideoPath(String path) {
        setVideoFile(new File(path));
    }

    /**
     * Only the "file" scheme is accepted; other schemes throw IllegalArgumentException before
     * anything is opened.
     */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        String scheme = videoUri.getScheme();
        if (!scheme.equals("file")) {
            throw new IllegalArgumentException("uri is not file.");
        }
        seekPosition = 0;
        openVideo();
        // Requests a new measure so onMeasure can apply the video's aspect ratio.
        requestLayout();
        invalidate();
    }

    @Override
    public void start() {
        // Starts only in a playback state, but targetState is PLAYING in every case.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = MediaPlayerStates.PLAYING;
        }
        targetState = MediaPlayerStates.PLAYING;
    }
}
