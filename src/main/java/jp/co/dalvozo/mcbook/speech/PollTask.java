/*
 * Reports the current range, then reschedules itself every 200 ms until stopPolling clears
 * pollActive.
 */
package jp.co.dalvozo.mcbook.speech;

class PollTask implements Runnable{
	final BaseSpeaker player;

	PollTask(BaseSpeaker self) {
		player = self;
	}

	public void run() {
		player.reportHighlight();
		if (player.pollActive) {
			player.handler.postDelayed(player.pollTask, POLL_INTERVAL);
		}
	}

	static final int POLL_INTERVAL = 200;
}
