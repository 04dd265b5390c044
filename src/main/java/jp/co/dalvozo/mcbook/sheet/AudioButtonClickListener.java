/*
 * Plays or stops a sheet's audio clip when a SheetAudioButton is clicked. It uses the audio player
 * and path resolver held by the shared SheetOverlayLayout. A click that matches the player's
 * current path, while isStopped() reports true, stops the player; any other click starts the clip
 * from position 0.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.text.TextUtils;
import android.view.View;

import jp.co.dalvozo.mecl.SheetAudioInfo;

/**
 * オーディオボタンの選択
 */
class AudioButtonClickListener implements View.OnClickListener {
	final SheetOverlayLayout controller;
	
	AudioButtonClickListener(SheetOverlayLayout c) {
		controller = c;
	}
	
	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view instanceof SheetAudioButton) {
			SheetAudioInfo audioInfo = ((SheetAudioButton)view).getAudioInfo();
			if (audioInfo != null && controller.audioPlayer != null) {
				String path;
				
				boolean isPlaying = controller.audioPlayer.isStopped();
				// pathChanged is true only when isStopped() is true, getPath() is non-null, and
				// that path equals getMimeType for the clip; the && chain skips getPath()
				// otherwise.
				boolean pathChanged =	
					(isPlaying && (path = controller.audioPlayer.getPath()) != null && 
					TextUtils.equals(path, controller.pathResolver.getMimeType(audioInfo.getpAudio())));
				if (pathChanged)
				{
					if (controller.audioPlayer != null) {
						controller.audioPlayer.stop();
					}
				}
				else if (controller.audioPlayer != null && controller.pathResolver != null) {
					// The rate goes back to 1.0 before each start, so a rate left on the shared
					// player does not carry into this clip.
					controller.audioPlayer.setPlaybackRate(1.0f);
					path = controller.pathResolver.getEncoding(audioInfo.getpAudio());
					controller.audioPlayer.start(path, 0, audioInfo.isbLoop(), audioInfo.getTextNo());
				}
			}
		}
	}
}
