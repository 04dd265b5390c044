/*
 * Sets the engine to Japanese and registers the progress listener when that language is available.
 * Otherwise it shuts the engine down and retries once with the engine package; that engine's init
 * callback runs this task again, and a second failure leaves tts null.
 */
package jp.co.dalvozo.mcbook.speech;

import android.speech.tts.TextToSpeech;

import java.util.Iterator;
import java.util.Locale;

class LanguageSetupTask implements Runnable {

	final InitListener owner;

	LanguageSetupTask(InitListener self) {
		owner = self;
	}

	public void run() {
		boolean ok = false;
		if (this.owner.owner.tts != null) {
			Iterator iter = this.owner.owner.tts.getEngines().iterator();

			while (iter.hasNext()) {
				TextToSpeech.EngineInfo info = (TextToSpeech.EngineInfo) iter.next();
			}

			// A non-negative result from isLanguageAvailable means the language is supported.
			if (this.owner.owner.tts.isLanguageAvailable(Locale.JAPANESE) >= 0) {
				this.owner.owner.tts.setLanguage(Locale.JAPANESE);
				TtsSpeaker.getMaxInputLength();
				this.owner.owner.registerProgressListener();
				ok = true;
			}
		}

		if (!ok) {
			if (owner.owner.tts != null) owner.owner.tts.shutdown();
			if (!owner.owner.fallbackTried) {
				owner.owner.fallbackTried = true;
				owner.owner.tts = new TextToSpeech(owner.owner.context,
						owner.owner.initListener, owner.owner.enginePackage);
			} else {
				owner.owner.tts = null;
			}
		}
	}

}
