/*
 * Starts playback as soon as the MediaPlayer reports that it is prepared.
 */
package jp.co.dalvozo.mcbook;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    VideoPreparedListener(SimpleVideoActivity sva) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
