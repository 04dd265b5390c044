/*
 * Declares a media player used on a sheet. start takes a URI, an offset, a looping flag and a
 * volume. The player can also pause, stop, seek, reset and release, and it exposes its play state
 * and playback-rate bounds. setRect takes a View and a Rect, and events go to a
 * MediaEventListener.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Rect;
import android.view.View;

public interface SheetMediaPlayer {
    void pause();
    boolean isPlaying();
    boolean isStopped();
    boolean isSeekable();
    void setPlaybackRate(float speed);
    float getPlaybackRate();
    float getMinPlaybackRate();
    float getMaxPlaybackRate();
    String getPath();
    int getDuration();
    void seekTo(int msec);
    int getCurrentPosition();
    void reset();
    boolean isPrepared();
    int getType();
    void setContinuous(boolean continuous);
    boolean isLooping();
    void stop();
    void release();
    void start(String uri, int offset, boolean looping, int volume);
    void setRect(View view, Rect rect);
    int getTextNo();
    void setMediaEventListener(MediaEventListener mediaEventListener);
}
