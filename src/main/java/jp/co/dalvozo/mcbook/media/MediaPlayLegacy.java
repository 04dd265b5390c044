/*
 * Plays audio through an OpenSLESPlayer, created once in the constructor, behind the
 * SheetMediaPlayer interface, and reports events to a MediaEventListener as MediaPlay does. Unlike
 * MediaPlay, start reuses the same player by resetting it, and stop keeps the player for later
 * starts. Only release drops the player, and since start needs it, start must not follow release.
 * Position and duration read -1 until a data source has been accepted once, and rate changes go
 * straight to the player.
 */
package jp.co.dalvozo.mcbook.media;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;
import jp.co.dalvozo.opensles.IMediaPlayer;
import jp.co.dalvozo.opensles.IMediaPlayer.OnCompletionListener;
import jp.co.dalvozo.opensles.IMediaPlayer.OnErrorListener;
import jp.co.dalvozo.opensles.OpenSLESPlayer;

public class MediaPlayLegacy extends MediaController implements SheetMediaPlayer {
    private String basePath = "";
    boolean completed = false;
    private boolean continuous = false;
    private final OnCompletionListener completionListener = new LegacyCompletionListener(this);
    private String currentPath = "";
    MediaEventListener eventListener = null;
    private final OnErrorListener errorListener = new LegacyErrorListener(this);
    private float playbackRate = 1.0f;
    private IMediaPlayer player;
    /**
     * Set once a data source has been accepted and never cleared; it gates getCurrentPosition and
     * getDuration.
     */
    private boolean prepared = false;
    private boolean repeating = false;
    private int textNo = -1;
    private boolean paused = false;

    public MediaPlayLegacy(Context context) {
        super(context);
        this.player = new OpenSLESPlayer();
    }

    @Override
    public void start(String path, int position, boolean repeating, int textNo) {
        // The same player is stopped if it is playing and then reset rather than replaced, and its
        // listeners are set again after the reset.
        this.completed = false;
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer != null && isPlaying()) {
            iMediaPlayer.stop();
        }
        this.textNo = textNo;
        this.currentPath = path;
        this.repeating = repeating;
        IMediaPlayer iMediaPlayer2 = this.player;
        iMediaPlayer2.reset();
        iMediaPlayer2.setOnCompletionListener(this.completionListener);
        iMediaPlayer2.setOnErrorListener(this.errorListener);
        // The stored rate is applied before the source is loaded, so the new file plays at the
        // chosen speed.
        iMediaPlayer2.setPlaybackRate(this.playbackRate);
        try {
            iMediaPlayer2.setDataSource(this.basePath + this.currentPath);
            // This is set before prepare, so even after a failed prepare, position and duration
            // are read from the player.
            this.prepared = true;
            iMediaPlayer2.prepare();
            if (position > 0) {
                iMediaPlayer2.seekTo(position);
            }
            iMediaPlayer2.start();
            MediaEventListener mediaEventListener = this.eventListener;
            if (mediaEventListener != null) {
                mediaEventListener.onMediaStarted(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            MediaEventListener mediaEventListener2 = this.eventListener;
            if (mediaEventListener2 != null) {
                mediaEventListener2.onMediaProgress(this, 1);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            MediaEventListener mediaEventListener3 = this.eventListener;
            if (mediaEventListener3 != null) {
                mediaEventListener3.onMediaProgress(this, 1);
            }
        }
        // paused is cleared even when loading failed.
        this.paused = false;
    }

    @Override
    public boolean isPrepared() {
        return this.repeating;
    }

    @Override
    public boolean isStopped() {
        if (this.player != null && (isPlaying() || this.paused)) {
            return true;
        }
        return false;
    }

    /**
     * Resumes the player and reports onMediaPrepared; unlike MediaPlay, a failure here is only
     * logged and the listener hears nothing.
     */
    @Override
    public void reset() {
        this.completed = false;
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer != null) {
            try {
                iMediaPlayer.start();
                MediaEventListener mediaEventListener = this.eventListener;
                if (mediaEventListener != null) {
                    mediaEventListener.onMediaPrepared(this);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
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
        return this.completed;
    }

    @Override
    public int getCurrentPosition() {
        int position;
        IMediaPlayer iMediaPlayer;
        if (this.prepared && (iMediaPlayer = this.player) != null) {
            position = iMediaPlayer.getCurrentPosition();
        } else {
            position = -1;
        }
        return position;
    }

    @Override
    public int getDuration() {
        int duration;
        IMediaPlayer iMediaPlayer;
        if (this.prepared && (iMediaPlayer = this.player) != null) {
            duration = iMediaPlayer.getDuration();
        } else {
            duration = -1;
        }
        return duration;
    }

    /**
     * The rate limits come from the player, and with no player only 1.0 is allowed.
     */
    @Override
    public float getMaxPlaybackRate() {
        IMediaPlayer iMediaPlayer = this.player;
        return iMediaPlayer != null ? iMediaPlayer.getMaxPlaybackRate() : 1.0f;
    }

    @Override
    public float getMinPlaybackRate() {
        IMediaPlayer iMediaPlayer = this.player;
        return iMediaPlayer != null ? iMediaPlayer.getMinPlaybackRate() : 1.0f;
    }

    @Override
    public String getPath() {
        return this.currentPath;
    }

    @Override
    public float getPlaybackRate() {
        return this.playbackRate;
    }

    /**
     * Only an OpenSLESPlayer reports a kind; any other player, or none, gives 0.
     */
    public int getPlayerKind() {
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer instanceof OpenSLESPlayer) {
            return ((OpenSLESPlayer) iMediaPlayer).getPlayerKind();
        }
        return 0;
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
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer != null) {
            try {
                // An IllegalStateException from the player is read as not playing and is not
                // logged.
                return iMediaPlayer.isPlaying();
            } catch (IllegalStateException unused) {
            }
        }
        return false;
    }

    @Override
    public void pause() {
        if (this.player != null && isPlaying()) {
            this.player.pause();
            this.paused = true;
            MediaEventListener mediaEventListener = this.eventListener;
            if (mediaEventListener != null) {
                mediaEventListener.onMediaPaused(this);
            }
        }
    }

    @Override
    public void release() {
        // The player is dropped for good, because nothing in this class creates another one.
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer != null) {
            iMediaPlayer.release();
            this.player = null;
        }
    }

    @Override
    public void seekTo(int position) {
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer != null) {
            iMediaPlayer.seekTo(position);
        }
    }

    /**
     * Prefix joined to the path passed to start; e.g. base "dir/" with path "a.ogg" opens
     * "dir/a.ogg".
     */
    public void setBasePath(String str) {
        this.basePath = str;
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
        this.playbackRate = rate;
        IMediaPlayer iMediaPlayer = this.player;
        if (iMediaPlayer != null) {
            iMediaPlayer.setPlaybackRate(rate);
        }
    }

    @Override
    public void setRect(View view, Rect rect) {
    }

    @Override
    public void stop() {
        if (this.player != null && isPlaying()) {
            this.player.stop();
        }
        this.paused = false;
        MediaEventListener mediaEventListener = this.eventListener;
        if (mediaEventListener != null) {
            mediaEventListener.onMediaCompleted(this);
        }
    }
}
