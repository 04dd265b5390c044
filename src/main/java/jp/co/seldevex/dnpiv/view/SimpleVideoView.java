/*
 * Plays a content URI on a SurfaceView through a MediaPlayer and lets a MediaController drive it.
 * setVideoPath stores the URI and calls openVideo, which builds a fresh player once both a URI and
 * a surface holder exist, routes the player's callbacks to internal listener objects and prepares
 * asynchronously. currentState tracks what the player has reached and targetState what the caller
 * last asked for, so start, pause and seekTo record intent even before preparation ends.
 * isInPlaybackState gates each call that touches the player. onMeasure shrinks one side to keep
 * the video's aspect ratio, and touch, trackball and key events show or hide the controller or
 * toggle playback.
 */
package jp.co.seldevex.dnpiv.view;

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

import java.io.IOException;

/**
 * Displays a video from a content URI and controls its playback.
 */
public class SimpleVideoView extends SurfaceView implements MediaController.MediaPlayerControl{

    private Uri videoUri;
    private int duration;

    /**
     * These fields are package-private, so other classes in this package can read and set them.
     */
    MediaController mediaController;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    int currentState = STATE_IDLE;
    int targetState = STATE_IDLE;
    /**
     * Null until set; openVideo returns early while it is null.
     */
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    int bufferPercentage;
    int videoWidth = 0;
    int videoHeight = 0;
    int surfaceWidth = 0;
    int surfaceHeight = 0;

    /**
     * STATE_ERROR, STATE_IDLE and STATE_PREPARING are the states in which isInPlaybackState is
     * false.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    /**
     * Created once per view and attached again to every new MediaPlayer in openVideo.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new SimpleVideoBufferingListener(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new VideoCompletionListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new VideoErrorListener(this);
    private MediaPlayer.OnPreparedListener internalPreparedListener = new VideoPreparedListener(this);
    private MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new VideoSizeChangedListener(this);
    private SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);
    /**
     * Pending seek target in milliseconds; seekTo leaves 0 here when the seek went straight to the
     * player.
     */
    int seekPosition;

    public SimpleVideoView(Context context) {
        this(context,null);
    }

    public SimpleVideoView(Context context, final AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public SimpleVideoView(Context context,AttributeSet attributeSet,int defaultStyleAttr){
        super(context,attributeSet,defaultStyleAttr);

        videoWidth = 0;
        videoHeight = 0;
        // Surface events go to surfaceCallback, and focus is requested so onKeyDown receives keys.
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        this.setFocusableInTouchMode(true);
        requestFocus();

        currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;

    }

    private void attachMediaController() {
        if(this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            // Anchors to the parent when it is a View, else to this view.
            View anchor = this.getParent() instanceof View?(View)this.getParent():this;
            this.mediaController.setAnchorView(anchor);
            // Enabled only once playback is possible, so right after openVideo, while still
            // preparing, the controller is disabled.
            this.mediaController.setEnabled(this.isInPlaybackState());
        }
    }

    /**
     * Creates a new media player for the video URI and prepares it asynchronously.
     */
    final void openVideo(){
        if (this.videoUri == null || surfaceHolder == null){
            return;
        }

        // Any earlier player is reset and released first, so only one player holds the surface.
        if (mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }

        try{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);
            bufferPercentage = 0;
            mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
            mediaPlayer.setOnErrorListener(this.internalErrorListener);
            mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
            // -1 marks the duration as unknown until getDuration reads it.
            this.duration = -1;

            mediaPlayer.setDataSource(this.getContext(),this.videoUri);
            mediaPlayer.setDisplay(this.surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            attachMediaController();
        }catch(IOException|IllegalArgumentException e){
            this.currentState = STATE_ERROR;
            this.targetState = STATE_ERROR;
            this.internalErrorListener.onError(this.mediaPlayer,1,0);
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
        if(this.mediaPlayer != null) {
            return this.bufferPercentage;
        }else{
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if(this.isInPlaybackState()) {
            return this.mediaPlayer.getCurrentPosition();
        }else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        // The duration is cached once it is positive; outside playback it is reset to -1 and
        // returned, so callers see -1 rather than 0.
        if(this.isInPlaybackState()) {
            if(this.duration>0) {
                return this.duration;
            }
            this.duration = this.mediaPlayer.getDuration();
            return this.duration;
        }else{
            this.duration = -1;
        }
        return this.duration;
    }

    /**
     * Video読み込み準備
     * @return true:read. false:notReady
     */
    final boolean isInPlaybackState() {
        // True for any state other than error, idle and preparing, such as playing or paused.
        return this.mediaPlayer != null && this.currentState != STATE_ERROR && this.currentState != STATE_IDLE && this.currentState != STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and go straight to the
        // superclass.
        boolean supported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if(this.isInPlaybackState() && supported && this.mediaController != null) {
            // Headset hook and play/pause toggle playback and consume the event; media stop pauses
            // only while playing, every other supported key toggles the controller, and those keys
            // still pass on to the superclass.
            if(keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP && this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.toggleMediaController();
                }
            } else {
                if(this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.start();
                    this.mediaController.hide();
                }

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size for an unspecified spec and the spec size
        // otherwise.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if(this.videoWidth > 0 && this.videoHeight > 0) {
            // keep the video's aspect ratio
            if(this.videoWidth * height > width * this.videoHeight) {
                // Example: a 1920x1080 video in a 1080x1920 space gives 1920*1920 > 1080*1080, so
                // height becomes 1080*1080/1920 = 607 with integer division.
                height = this.videoHeight * width / this.videoWidth;
            } else if(this.videoWidth * height < width * this.videoHeight) {
                // A video taller than the space shrinks the width instead; equal ratios leave both
                // sizes unchanged.
                width = this.videoWidth * height / this.videoHeight;
            }
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A controller that is showing is hidden and shown again, so it reappears after the
        // resize.
        boolean isValidState = this.mediaController != null && this.mediaController.isShowing();
        if(isValidState) {
            this.mediaController.hide();
            this.mediaController.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(this.isInPlaybackState()) {
            this.toggleMediaController();
        }

        // Returning false means the view does not take the gesture, so only its down event arrives
        // here and each touch toggles the controller once.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if(this.isInPlaybackState()) {
            this.toggleMediaController();
        }

        return false;
    }

    private void toggleMediaController() {
        if(this.mediaController == null) {
            return;
        }
        if(this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }
    }

    @Override
    public void pause() {
        // Pauses only a player that is playing, but always records STATE_PAUSED as the target.
        if(this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = STATE_PAUSED;
        }

        this.targetState = STATE_PAUSED;
    }

    public void resume(){
        if (this.surfaceHolder == null && this.currentState == 6){
            this.targetState = 7;
        }else if (this.mediaPlayer != null && this.currentState == 6){
            return;
        }else if (this.currentState == 8){
            openVideo();
        }
    }

    @Override
    public void seekTo(int msec) {
        if(this.isInPlaybackState()) {
            // A ready player seeks now and the pending position is cleared; otherwise msec is
            // stored in seekPosition.
            this.mediaPlayer.seekTo(msec);
            msec = 0;
        }

        this.seekPosition = msec;
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden before the new one replaces it.
        if(this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = controller;
        this.attachMediaController();
    }

    /**
     * These setters only store the callbacks; the player itself keeps the internal listeners set
     * in openVideo.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * mediaストレージのPathを設定する
     * @param uri mediaストレージパス
     */
    public void setVideoPath(Uri uri){
        videoUri = uri;
        // Only content URIs are accepted; videoUri is assigned before the check, so it keeps a
        // rejected URI.
        if (!videoUri.getScheme().equals("content")){
            throw new IllegalArgumentException("uri is not content.");
        }

        // A new video starts with no pending seek.
        seekPosition = 0;
        openVideo();

        requestLayout();
        invalidate();
    }

    /**
     * 再生開始
     */
    @Override
    public void start(){
        // Starts the player only when it is ready; targetState records the request either way.
        if (isInPlaybackState()){
            this.mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        this.targetState = STATE_PLAYING;
    }
}
