/*
 * Keeps the player's latest buffering percentage in the view's bufferPercentage field, overwriting
 * it on each update.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

class SimpleVideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final SimpleVideoView view;

    SimpleVideoBufferingListener(SimpleVideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.view.bufferPercentage = percent;
    }
}
