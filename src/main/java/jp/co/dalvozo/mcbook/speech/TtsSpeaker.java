/*
 * Speaker backed by Android TextToSpeech whose speak blocks the worker until the engine finishes.
 * It starts with the default engine and InitListener, and ProgressListener callbacks flip the
 * speaking and speakSucceeded flags that speak polls. speak returns 0 when done, 1 when the text
 * exceeds the engine maximum and -1 otherwise.
 */
package jp.co.dalvozo.mcbook.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TtsSpeaker extends BaseSpeaker {
	final Context context;
	TextToSpeech tts = null;
	boolean fallbackTried = false;
	boolean speaking = false;
	boolean speakSucceeded = false;
	/**
	 * Engine package used only for the fallback retry.
	 */
	String enginePackage = "com.google.android.tts";
	final TextToSpeech.OnInitListener initListener = new InitListener(this);

	@SuppressWarnings("deprecation")
	public TtsSpeaker(Context context, TextSource source) {
		super(source);
		this.context = context;
		this.tts = new TextToSpeech(context, initListener);
	}

	private static int speakSequence(TextToSpeech tts, CharSequence text) {
		return tts
				.speak(text, TextToSpeech.QUEUE_FLUSH, null, "MCBookViewer");
	}

	static int getMaxInputLength() {
		return TextToSpeech.getMaxSpeechInputLength();
	}

	final void registerProgressListener() {
		if (this.tts == null) {
			return;
		}

		ProgressListener listener = new ProgressListener(this);
		tts.setOnUtteranceProgressListener(listener);

	}

	@Override
	protected int getCurrentEnd() {
		return currentEnd;
	}

	@Override
	protected synchronized int speak(String aString) {
		int result;
		int maxLength;
		if (this.tts == null) {
			result = -1;
		} else {
			// Set before the call, so a completion callback that arrives early is not lost.
			this.speaking = true;
			this.speakSucceeded = true;
			if (speakSequence(this.tts, aString) != 0) {
				// -1 from getMaxSpeechInputLength means the maximum is unknown, so only a known
				// overflow returns 1.
				if ((maxLength = getMaxInputLength()) != -1 && aString.length() > maxLength) {
					return 1;
				}
				this.speaking = false;
				this.speakSucceeded = false;
				return -1;
			}

			// Polls every 100 ms; wait releases the monitor meanwhile, and stopRequested ends the
			// loop early.
			while (this.speaking) {
				try {
					this.wait(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (this.stopRequested) {
					break;
				}
			}

			// Stopping halts the engine and forces a result of -1.
			if (this.stopRequested) {
				this.speakSucceeded = false;
				this.tts.stop();
			}

			result = this.speakSucceeded ? 0 : -1;
		}

		return result;
	}

	public boolean isAvailable() {
		return true;
	}

	@Override
	public void release() {
		super.release();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

	}

}
