/*
 * Once the engine reports initialization, language setup is deferred to a Handler post; the status
 * value is not examined.
 */
package jp.co.dalvozo.mcbook.speech;

import android.os.Handler;
import android.speech.tts.TextToSpeech;

@SuppressWarnings("deprecation")
class InitListener implements TextToSpeech.OnInitListener {

	final TtsSpeaker owner;

	InitListener(TtsSpeaker self) {
		owner = self;
	}

	@Override
	public void onInit(int status) {
		new Handler().post(new LanguageSetupTask(this));
	}
}
