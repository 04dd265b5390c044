/*
 * Sends an Android player error of the owning MediaPlay to its event listener as a progress event
 * with the what code. With no listener it returns false, and Android's MediaPlayer then treats the
 * error as unhandled and calls its completion listener, if one is set.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;

final class PlayErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlay play;

    PlayErrorListener(MediaPlay owner) {
        this.play = owner;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        MediaEventListener eventListener = MediaPlay.getEventListener(this.play);
        boolean eventHandled = false;
        if (eventListener != null) {
            eventListener.onMediaProgress(this.play, what);
            eventHandled = true;
        }
        return eventHandled;
    }
}
