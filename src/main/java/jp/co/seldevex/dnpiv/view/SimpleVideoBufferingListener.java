/*
 * Copies each buffering percentage the media player reports into the video view's bufferPercentage
 * field, overwriting the previous value.
 */
package jp.co.seldevex.dnpiv.view;

import android.media.MediaPlayer;

class SimpleVideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final SimpleVideoView video;

	SimpleVideoBufferingListener(SimpleVideoView video) {
		this.video = video;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		video.bufferPercentage = percent;
	}
}
