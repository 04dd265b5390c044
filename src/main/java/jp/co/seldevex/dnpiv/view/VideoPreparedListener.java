/*
 * Handles MediaPlayer's prepared event for the video view: marks it prepared, notifies the client,
 * enables the controller and records the video size. It then applies any pending seek and starts
 * playback if the target state is playing, provided the surface already matches the video size or
 * the video has no size.
 */
package jp.co.seldevex.dnpiv.view;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final SimpleVideoView video;

	VideoPreparedListener(SimpleVideoView video) {
		this.video = video;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// prepared state
		video.currentState = 2;

		// The client's prepared listener runs before the size and pending seek are applied.
		if (video.preparedListener != null) {
			video.preparedListener.onPrepared(video.mediaPlayer);
		}
		if (video.mediaController != null) {
			video.mediaController.setEnabled(true);
		}
		video.videoWidth = mp.getVideoWidth();
		video.videoHeight = mp.getVideoHeight();

		// A non-zero seekPosition is a pending seek saved before preparation, and it is applied
		// now.
		int seekToPosition = video.seekPosition;
		if (seekToPosition != 0) {
			video.seekTo(seekToPosition);
		}

		// With known dimensions, the surface buffer is fixed to the video size. Playback starts
		// only if the surface already has that size; otherwise nothing more happens here.
		if ((video.videoWidth != 0) && (video.videoHeight != 0)) {
			video.getHolder().setFixedSize(video.videoWidth, video.videoHeight);
			if ((video.surfaceWidth == video.videoWidth) && (video.surfaceHeight == video.videoHeight)) {
				// 3: playing
				if (video.targetState == 3) {
					video.start();
					if (video.mediaController != null) {
						video.mediaController.show();
					}
				}
				else if (!video.isPlaying()
						&& ((seekToPosition != 0) || (video.getCurrentPosition() > 0))) {
					if (video.mediaController != null) {
						video.mediaController.show(0);
					}
				}
			}
		}
		else if (video.targetState == 3) {
			video.start();
		}
	}
}
