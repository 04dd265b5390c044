/*
 * Ends TtsSpeaker's wait loop from engine callbacks. onDone clears only speaking, so speak returns
 * 0. Both onError forms and onStop also clear speakSucceeded, so speak returns -1.
 */
package jp.co.dalvozo.mcbook.speech;

import android.speech.tts.UtteranceProgressListener;

@SuppressWarnings("deprecation")
class ProgressListener extends UtteranceProgressListener {

	final TtsSpeaker owner;

	ProgressListener(TtsSpeaker self) {
		owner = self;
	}

	public void onDone(String utteranceId) {
		owner.speaking = false;
	}

	public void onStart(String utteranceId) {
	}

	public void onError(String utteranceId, int errorCode) {
		owner.speaking = false;
		owner.speakSucceeded = false;
		super.onError(utteranceId, errorCode);
	}

	public void onError(String utteranceId) {
		owner.speaking = false;
		owner.speakSucceeded = false;
	}

	public void onStop(String utteranceId, boolean interrupted) {
		owner.speaking = false;
		owner.speakSucceeded = false;
		super.onStop(utteranceId, interrupted);
	}

}
