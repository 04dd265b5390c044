/*
 * On a player error, sets both view states to -1, hides the media controller and offers the error
 * to the client error listener. Whatever that listener returns, onError returns true, so Android's
 * MediaPlayer takes the error as handled and does not call the completion listener.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

class SimpleVideoErrorListener implements MediaPlayer.OnErrorListener {
    final SimpleVideoView view;

    SimpleVideoErrorListener(SimpleVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        this.view.currentState = -1;
        this.view.targetState = -1;
        if (this.view.mediaController != null) {
            this.view.mediaController.hide();
        }
        if (this.view.errorListener == null || !this.view.errorListener.onError(this.view.mediaPlayer, framework_err, impl_err)) {
        }
        return true;
    }
}
