/*
 * Forwards a MediaPlayLegacy player error to the owner's event listener as a progress event
 * carrying the what code and dropping extra. The error counts as handled only when a listener
 * exists.
 */
package jp.co.dalvozo.mcbook.media;

import jp.co.dalvozo.opensles.IMediaPlayer;

class LegacyErrorListener implements IMediaPlayer.OnErrorListener {
    final MediaPlayLegacy legacy;

    LegacyErrorListener(MediaPlayLegacy owner) {
        this.legacy = owner;
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        boolean eventHandled = false;
        if (this.legacy.eventListener != null) {
            this.legacy.eventListener.onMediaProgress(this.legacy, what);
            eventHandled = true;
        }
        return eventHandled;
    }
}
