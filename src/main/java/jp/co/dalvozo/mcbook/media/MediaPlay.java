/*
 * Plays one audio file at a time through Android's MediaPlayer behind the SheetMediaPlayer
 * interface and reports events to a MediaEventListener. start discards any previous player and
 * builds a fresh one, while stop and release drop the player, after which position and duration
 * read -1. A wall-clock startTime tracks the playback position, so a failed rate change can
 * restart the same file near where it was. rateApplied gates whether rate changes reach the live
 * player.
 */
package jp.co.dalvozo.mcbook.media;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.View;
import android.widget.MediaController;

import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;

public final class MediaPlay extends MediaController implements SheetMediaPlayer {
    /**
     * Prefix joined to the path passed to start.
     */
    private String basePath = "";
    private boolean completed;
    private boolean continuous;
    private MediaEventListener eventListener;
    private final MediaPlayer.OnCompletionListener completionListener = new PlayCompletionListener(this);
    private final MediaPlayer.OnErrorListener errorListener = new PlayErrorListener(this);
    private String currentPath = "";
    /**
     * Kept across start calls and recorded again for each new player.
     */
    private float playbackRate = 1.0f;
    /**
     * Only while this is true does setPlaybackRate touch the player; start and stop clear it, and
     * setRateApplied is its only other writer.
     */
    private boolean rateApplied;
    private boolean paused;
    private MediaPlayer player = new MediaPlayer();
    private int textNo = -1;
    /**
     * Wall-clock time at which position 0 would have played, so now minus this estimates the
     * position; e.g. a start at 5000 ms taken at time T stores T - 5000.
     */
    private long startTime = System.currentTimeMillis();
    private boolean repeating;

    static {
        new Companion(null);
    }

    public MediaPlay(Context context) {
        super(context);
    }

    /**
     * These static accessors let code outside the class read the event listener and set completed
     * and rateApplied.
     */
    public static final MediaEventListener getEventListener(MediaPlay play) {
        return play.eventListener;
    }

    public static final void setCompleted(MediaPlay play, boolean completed) {
        play.completed = completed;
    }

    public static final void setRateApplied(MediaPlay play, boolean rateApplied) {
        play.rateApplied = rateApplied;
    }

    @Override
    public void start(String path, int position, boolean repeating, int textNo) {
        // Per-play flags are reset before the old player is torn down.
        this.completed = false;
        this.rateApplied = false;
        this.paused = false;
        // The old player is released and replaced rather than reused, so each start gets new
        // listeners and a clean state.
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            if (isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            this.player = null;
        }
        this.textNo = textNo;
        this.currentPath = path;
        this.repeating = repeating;
        // startTime is backdated by the start position, so starting at 3000 ms makes now -
        // startTime read about 3000.
        this.startTime = System.currentTimeMillis() - ((long) position);
        MediaPlayer mediaPlayer2 = new MediaPlayer();
        mediaPlayer2.reset();
        mediaPlayer2.setOnCompletionListener(this.completionListener);
        mediaPlayer2.setOnErrorListener(this.errorListener);
        mediaPlayer2.setOnPreparedListener(new PlayPreparedListener(this));
        // This runs before the new player is stored and after rateApplied was cleared, so it only
        // records the rate and touches no player.
        setPlaybackRate(this.playbackRate);
        this.player = mediaPlayer2;
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.setDataSource(this.basePath + this.currentPath);
                // prepare blocks until the source is ready, so seekTo and start can follow
                // directly; a position of 0 skips the seek.
                mediaPlayer2.prepare();
                if (position > 0) {
                    mediaPlayer2.seekTo(position);
                }
                mediaPlayer2.start();
            }
            MediaEventListener mediaEventListener = this.eventListener;
            if (mediaEventListener != null) {
                mediaEventListener.onMediaStarted(this);
            }
        } catch (Exception unused) {
            MediaEventListener mediaEventListener2 = this.eventListener;
            if (mediaEventListener2 != null) {
                mediaEventListener2.onMediaProgress(this, 1);
            }
        }
    }

    @Override
    public boolean isPrepared() {
        return this.repeating;
    }

    @Override
    public boolean isStopped() {
        return this.player != null && (isPlaying() || this.paused);
    }

    @Override
    public void reset() {
        this.completed = false;
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
                MediaEventListener mediaEventListener = this.eventListener;
                if (mediaEventListener != null) {
                    mediaEventListener.onMediaPrepared(this);
                }
            } catch (Exception unused) {
                MediaEventListener mediaEventListener2 = this.eventListener;
                if (mediaEventListener2 != null) {
                    mediaEventListener2.onMediaProgress(this, 1);
                }
            }
        }
        this.paused = false;
    }

    @Override
    public boolean isLooping() {
        return this.continuous;
    }

    @Override
    public boolean isSeekable() {
        // Returns the completed flag, which start and reset clear and setCompleted can set.
        return this.completed;
    }

    @Override
    public int getCurrentPosition() {
        MediaPlayer mediaPlayer = this.player;
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
    }

    @Override
    public int getDuration() {
        MediaPlayer mediaPlayer = this.player;
        return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public float getMaxPlaybackRate() {
        // PlaybackParams speed control needs API 23, so older versions allow only normal speed
        // 1.0.
        return Build.VERSION.SDK_INT >= 23 ? 2.0f : 1.0f;
    }

    @Override
    public float getMinPlaybackRate() {
        return Build.VERSION.SDK_INT >= 23 ? 0.5f : 1.0f;
    }

    @Override
    public String getPath() {
        return this.currentPath;
    }

    @Override
    public float getPlaybackRate() {
        return this.playbackRate;
    }

    @Override
    public int getTextNo() {
        return this.textNo;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after
        // release; that case is logged and read as not playing.
        MediaPlayer mediaPlayer = this.player;
        boolean playing = false;
        if (mediaPlayer == null) {
            return false;
        }
        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playing;
    }

    @Override
    public void pause() {
        MediaPlayer mediaPlayer = this.player;
        // Only a playing player is paused, so paused is not set and onMediaPaused does not fire
        // for an idle player.
        if (mediaPlayer == null || !isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        this.paused = true;
        MediaEventListener mediaEventListener = this.eventListener;
        if (mediaEventListener != null) {
            mediaEventListener.onMediaPaused(this);
        }
    }

    @Override
    public void release() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        this.player = null;
    }

    @Override
    public void seekTo(int position) {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
        // startTime follows the seek even without a player, so the position estimate stays in
        // step.
        this.startTime = System.currentTimeMillis() - ((long) position);
    }

    @Override
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    @Override
    public void setMediaEventListener(MediaEventListener mediaEventListener) {
        this.eventListener = mediaEventListener;
    }

    @Override
    public void setPlaybackRate(float rate) {
        // These snapshots hold what is needed to restart if the speed change fails; the elapsed
        // wall-clock time serves as the restart position.
        float previousRate = this.playbackRate;
        int savedTextNo = this.textNo;
        String str = this.currentPath;
        boolean savedRepeating = this.repeating;
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        try {
            this.playbackRate = rate;
            // Before rateApplied is set, or below API 23, the rate is only stored for later.
            if (this.rateApplied && Build.VERSION.SDK_INT >= 23) {
                MediaPlayer mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
                }
            }
        } catch (Exception unused) {
            // Restore the previous rate and restart from the current position
            this.playbackRate = previousRate;
            MediaEventListener mediaEventListener = this.eventListener;
            if (mediaEventListener != null) {
                mediaEventListener.onMediaProgress(this, 9758603);
            }
            // Restarts the same file at the estimated position; start clears rateApplied, so the
            // restored rate is recorded but not pushed to the new player.
            start(str, (int) currentTimeMillis, savedRepeating, savedTextNo);
        }
    }

    @Override
    public void setRect(View view, Rect rect) {
    }

    @Override
    public void stop() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            if (isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        this.player = null;
        this.rateApplied = false;
        this.paused = false;
        MediaEventListener mediaEventListener = this.eventListener;
        if (mediaEventListener != null) {
            mediaEventListener.onMediaCompleted(this);
        }
    }
}
