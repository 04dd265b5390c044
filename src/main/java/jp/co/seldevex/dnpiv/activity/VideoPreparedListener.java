/*
 * Prepared listener that starts playback on the given MediaPlayer as soon as it is ready, so the
 * video plays without user input.
 */
package jp.co.seldevex.dnpiv.activity;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final SimpleVideoActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    VideoPreparedListener(SimpleVideoActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
