/*
 * Runs on the Handler thread; running and stopRequested are cleared before finishSpeaking, so a
 * listener can start a new reading from onStop.
 */
package jp.co.dalvozo.mcbook.speech;

class FinishTask implements Runnable{
	final SpeakTask owner;

	FinishTask(SpeakTask self) {
		this.owner = self;
	}

	public void run() {
		owner.player.running = false;
		owner.player.stopRequested = false;
		owner.player.finishSpeaking();
	}
}
