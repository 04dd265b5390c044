/*
 * At the end of playback, sets the view's current and target states both to 5 and hides its media
 * controller. It then calls the client completion listener, passing the view's own player rather
 * than the callback argument.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

class SimpleVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SimpleVideoView view;

    SimpleVideoCompletionListener(SimpleVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.view.currentState = 5;
        this.view.targetState = 5;
        if (this.view.mediaController != null) {
            this.view.mediaController.hide();
        }
        if (this.view.completionListener != null) {
            this.view.completionListener.onCompletion(this.view.mediaPlayer);
        }
    }
}
