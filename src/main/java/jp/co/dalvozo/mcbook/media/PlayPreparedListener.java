/*
 * Once the Android player reports prepared, sets the owning MediaPlay's rate-applied flag through
 * the static setter; the player argument is unused.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

final class PlayPreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlay play;

    PlayPreparedListener(MediaPlay owner) {
        this.play = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        MediaPlay.setRateApplied(this.play, true);
    }
}
