/*
 * Sends a page position with end -1 on the Handler thread, which listeners receive as a page-turn
 * notice.
 */
package jp.co.dalvozo.mcbook.speech;

class PageNotifier implements Runnable{
	final SpeakTask owner;
	final int page;

	PageNotifier(SpeakTask self, int page) {
		owner = self;
		this.page = page;
	}

	public void run() {
		if (owner.player.listener != null) {
			owner.player.listener.onHighlight(page, -1);
		}

	}
}
