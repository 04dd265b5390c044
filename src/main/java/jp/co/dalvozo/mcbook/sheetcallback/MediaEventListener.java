package jp.co.dalvozo.mcbook.sheetcallback;

/**
 * Each callback is passed the MediaPlayer2 concerned, so one listener can serve several players.
 */
public interface MediaEventListener {
    void onMediaCompleted(MediaPlayer2 mediaPlayer2);
    void onMediaPrepared(MediaPlayer2 mediaPlayer2);
    void onMediaPaused(MediaPlayer2 mediaPlayer2);
    void onMediaProgress(MediaPlayer2 mediaPlayer2, int progress);
    void onMediaStarted(MediaPlayer2 mediaPlayer2);
}
