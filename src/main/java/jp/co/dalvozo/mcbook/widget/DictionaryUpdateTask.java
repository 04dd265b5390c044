/*
 * Runnable that calls the dictionary popup's updateLayout when run.
 */
package jp.co.dalvozo.mcbook.widget;

class DictionaryUpdateTask implements Runnable {
	final DictionaryPopupView view;
	
	DictionaryUpdateTask(DictionaryPopupView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.updateLayout();
	}
}
