/*
 * Plays one audio track at a time from a locally cached copy and passes the next track to a
 * SoundListener when one ends. load records the track and fetches its file into the app's files
 * directory when no local copy is found. play then starts, pauses or resumes a single MediaPlayer,
 * depending on whether load saw the same track twice. load, play, togglePause and stop guard the
 * shared track, player, prepared flag and resume position with the object's lock.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import app.db.util.AppUtils;
import app.time.Clock;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    private volatile Context context = null;
    private volatile MediaPlayer player = null;
    /**
     * load overwrites these fields in place, and localPath stays empty until resolveTrackPath
     * succeeds.
     */
    private volatile TrackInfo track = new TrackInfo(null);
    /**
     * True only when load is called again with the track it already holds.
     */
    private volatile boolean loaded = false;
    private volatile boolean prepared = false;
    /**
     * Set by togglePause when it pauses, and reset to zero by stop.
     */
    private volatile int resumePosition = 0;
    private volatile SoundListener listener = null;

    /**
     * Ids and paths are compared ignoring case. A new track stops the player and deletes every
     * cached file before its fields are replaced. Returns 0 or the fetch error code.
     */
    public synchronized int load(String id, String soundPath) {
        if (AppUtils.equalsIgnoreCaseSafe(track.soundId, id) && AppUtils.equalsIgnoreCaseSafe(track.soundPath, soundPath)) {
            this.loaded = true;
        } else {
            this.loaded = false;
            stop();
            clearCache();

            this.track.soundId = id;
            this.track.soundPath = soundPath;
            this.track.localPath = "";
        }

        // A repeated load whose cached file was deleted, for example by reset, fetches it again
        // here.
        if (!AppUtils.fileExistsSafe(track.localPath)) {
            int error = resolveTrackPath();
            if (error != 0) {
                return error;
            }
        }
        return 0;
    }

    /**
     * Example: load("t1", p) then play() starts t1 from the beginning, since loaded is false.
     * Calling load("t1", p) again sets loaded, so the next play() pauses the track and the one
     * after resumes it.
     */
    public synchronized int play() {

        if (loaded) {
            if (isPlaying()) {
                int error = togglePause();
                if (error != 0) {
                    return error;
                }
            } else {
                int error;
                // No player exists yet or stop has released it, so playback is rebuilt and then
                // moved to resumePosition.
                if (this.player == null) {
                    error = startPlayback();
                    seekTo(this.resumePosition);
                } else {
                    // Returned if start throws IllegalStateException.
                    error = 4370704;
                    try {
                        if (!this.player.isPlaying()) {
                            this.player.start();
                        }
                        error = 0;
                    } catch (IllegalStateException e) {
                    }
                }
                if (error != 0) {
                    return error;
                }
            }
        } else {
            // A new or first track always restarts on a fresh player.
            stop();

            int error = startPlayback();
            if (error != 0) {
                return error;
            }
        }
        return 0;
    }

    /**
     * Maps the current id to a page number and asks the viewer manager for the sound that follows.
     * The listener is called only when a next sound exists with a non-blank id and path, and the
     * listener decides whether to load and play it. Otherwise the player is stopped and released.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        StringEx page = new StringEx();
        AppUtils.convertOffsetToPage(this.track.soundId, page);
        int pageNumber = AppUtils.parseIntOrMinusOne(page.get());
        ByteEx hasNextTrack = new ByteEx();
        IntEx nextPageNumber = new IntEx();
        StringEx nextSoundPath = new StringEx();
        String soundPath = this.track.soundPath;
        DifViewerManager.getV2Instance().getNextPlayingSoundObjectId(pageNumber, soundPath, hasNextTrack, nextPageNumber, nextSoundPath);

        TrackInfo nextInfo = null;
        if (hasNextTrack.get() == 1) {

            StringEx soundId = new StringEx();
            AppUtils.convertPageToOffset(String.valueOf(nextPageNumber.get()), soundId);
            TrackInfo trackInfo = new TrackInfo(null);
            trackInfo.soundId = soundId.get();
            trackInfo.soundPath = nextSoundPath.get();

            if (!AppUtils.isBlank(trackInfo.soundId) && !AppUtils.isBlank(trackInfo.soundPath)) {
                nextInfo = trackInfo;
            }
        }
        if (nextInfo != null) {
            listener.onNextTrack(nextInfo.soundId, nextInfo.soundPath);
        } else {
            stop();
        }
    }

    public AudioPlayer(Context context, SoundListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Deletes every file in the app's private files directory, which is where resolveTrackPath
     * stores fetched tracks.
     */
    private void clearCache() {
        for (String fileName : context.fileList()) {
            context.deleteFile(fileName);
        }
    }

    /**
     * Creates a new MediaPlayer on each call and prepares it synchronously from localPath before
     * starting. prepared is set only once prepare returns, and each exception type maps to its own
     * error code.
     */
    private int startPlayback() {
        try {
            this.player = new MediaPlayer();
            this.player.reset();
            this.player.setDataSource(this.track.localPath);
            this.player.setOnCompletionListener(this);
            this.player.prepare();
            synchronized (this) {
                this.prepared = true;
            }
            this.player.start();
            return 0;
        } catch (IllegalArgumentException e) {
            return 4370688;
        } catch (SecurityException e2) {
            return 4370689;
        } catch (IllegalStateException e3) {
            return 4370690;
        } catch (IOException e4) {
            return 4370691;
        }
    }

    public void release() {
        stop();
        clearCache();
    }

    /**
     * Ignored until a player has been prepared, so seeking before the first play does nothing.
     */
    public void seekTo(int position) {
        if (this.player != null && this.prepared) {
            this.player.seekTo(position);
        }
    }

    /**
     * Fetches the track for its page number into the files directory using the current time, and
     * records the returned local path only on success.
     */
    private int resolveTrackPath() {
        this.track.localPath = "";
        StringEx result = new StringEx();
        StringEx page = new StringEx();
        AppUtils.convertOffsetToPage(this.track.soundId, page);
        int pageNumber = AppUtils.parseIntOrMinusOne(page.get());
        String cacheDir = context.getFilesDir().getAbsolutePath();
        int error = AppUtils.fetchRichContent(pageNumber, this.track.soundPath, cacheDir, Clock.currentTime(), result);
        if (error == 0) {
            error = 0;
        }
        if (error == 0) {
            this.track.localPath = result.get();
        }
        return error;
    }

    public synchronized boolean isPlayingTrack(String id, String soundPath) {
        if (!isPlaying()) {
            return false;
        }
        return AppUtils.equalsIgnoreCaseSafe(this.track.soundId, id) && AppUtils.equalsIgnoreCaseSafe(this.track.soundPath, soundPath);
    }

    public int getPosition() {
        return (this.player != null) ? this.player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (this.player != null) ? this.player.getDuration() : 0;
    }

    /**
     * Deletes cached files only; an existing player is left as it is.
     */
    public synchronized void reset() {
        clearCache();
    }

    public boolean isPlaying() {
        boolean playing;
        synchronized (this) {
            if (this.player == null) {
                return false;
            }
            playing = this.player.isPlaying();
        }
        if (!playing) {
            return false;
        }
        return true;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean needsPrepare() {
        return !this.prepared;
    }

    public synchronized int togglePause() {
        if (this.player == null) {
            return 0;
        }
        try {
            if (this.player.isPlaying()) {
                this.resumePosition = getPosition();
                this.player.pause();
            } else if (this.prepared) {
                this.player.start();
            }
            return 0;
        } catch (IllegalStateException e) {
            return 4370720;
        }
    }

    /**
     * Stops the player if it is playing, then releases it and clears prepared and resumePosition,
     * so the next play builds a fresh player from zero. With no player it returns 0 at once.
     */
    public int stop() {
        synchronized (this) {
            if (this.player == null) {
                return 0;
            }
            try {
                if (this.player.isPlaying()) {
                    this.player.stop();
                }
                this.player.reset();
                this.player.release();
                synchronized (this) {
                    this.prepared = false;
                }
                this.player = null;
                this.resumePosition = 0;
                return 0;
            } catch (IllegalStateException e) {
                return 4370736;
            }
        }
    }
}
