package jp.co.telteno.android.bsreader.common;

import android.media.MediaPlayer;

/**
 * Completion listener for BSMedia playback. A loop count of 0xFF is never
 * decremented (endless repeat); any other value is decremented on each
 * completion. When the count is exhausted or the release flag is set,
 * the sound is closed; otherwise playback restarts from the beginning.
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    final BSMedia media;

    MediaCompletionListener(BSMedia m) {
        this.media = m;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // 0xFF means endless repeat and is never decremented; a count of 3 gives three plays, then
        // a close.
        if (media.m_nPlayloop != 0xFF) {
            media.m_nPlayloop--;
        }
        try {
            // The release flag wins over any remaining loops, including endless ones.
            if (media.m_nPlayloop <= 0 || media.m_fReleasePlayer) {
                media.closeSound();
            } else {
                media.m_player.seekTo(0);
                // An interrupt during this pause closes the sound instead of restarting it.
                Thread.sleep(20);
                media.startSound();
            }
        } catch (InterruptedException e) {
            media.closeSound();
        }
    }
}
