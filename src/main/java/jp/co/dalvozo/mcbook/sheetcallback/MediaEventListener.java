package jp.co.dalvozo.mcbook.sheetcallback;

/**
 * Each callback is passed the SheetMediaPlayer concerned, so one listener can serve several players.
 */
public interface MediaEventListener {
    void onMediaCompleted(SheetMediaPlayer mediaPlayer2);
    void onMediaPrepared(SheetMediaPlayer mediaPlayer2);
    void onMediaPaused(SheetMediaPlayer mediaPlayer2);
    void onMediaProgress(SheetMediaPlayer mediaPlayer2, int progress);
    void onMediaStarted(SheetMediaPlayer mediaPlayer2);
}
