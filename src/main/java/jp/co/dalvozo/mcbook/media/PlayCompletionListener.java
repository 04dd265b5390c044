/*
 * Completion callback for MediaPlay that records completion through the static setter and then
 * stops the owner, so the flag is set before stop runs.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlay play;

    PlayCompletionListener(MediaPlay owner) {
        this.play = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        MediaPlay.setCompleted(this.play, true);
        this.play.stop();
    }
}
