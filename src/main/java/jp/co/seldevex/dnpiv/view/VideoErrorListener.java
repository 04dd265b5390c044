/*
 * Puts the video view's current and target state at -1, hides the controller, and passes the error
 * to the view's own error listener. Returning true tells MediaPlayer the error was handled,
 * whatever that listener returns, so MediaPlayer does not go on to call the completion listener.
 */
package jp.co.seldevex.dnpiv.view;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final SimpleVideoView video;

	VideoErrorListener(SimpleVideoView video) {
		this.video = video;
	}

	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		// error state
		video.currentState = -1;
		video.targetState = -1;
		if (video.mediaController != null) {
			video.mediaController.hide();
		}

		/* If an error handler has been supplied, use it. */
		if (video.errorListener != null) {
			if (video.errorListener.onError(video.mediaPlayer, framework_err, impl_err)) {
			}
		}

		return true;
	}
}
