/*
 * Completion listener for the simple video screen that finishes the activity as soon as playback
 * reaches its end, so the screen closes by itself.
 */
package jp.co.seldevex.dnpiv.activity;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SimpleVideoActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    VideoCompletionListener(SimpleVideoActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
