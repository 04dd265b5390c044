/*
 * Completion callback for MediaPlayLegacy that sets its completed flag and only then calls stop,
 * so the flag already holds while stop runs.
 */
package jp.co.dalvozo.mcbook.media;

import jp.co.dalvozo.opensles.IMediaPlayer;

class LegacyCompletionListener implements IMediaPlayer.OnCompletionListener {
    final MediaPlayLegacy legacy;

    LegacyCompletionListener(MediaPlayLegacy owner) {
        this.legacy = owner;
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        this.legacy.completed = true;
        this.legacy.stop();
    }
}
