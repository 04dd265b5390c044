/*
 * Runnable that shows the menu's collapse button and then clears its hideScheduled flag.
 */
package jp.co.dalvozo.mcbook.widget;

class AudioMenuHideTask implements Runnable {
	final AudioMenuView menu;
	
	AudioMenuHideTask(AudioMenuView menu) {
		this.menu = menu;
	}
	
	@Override
	public void run() {
		menu.showCollapseButton(true);
		menu.hideScheduled = false;
	}

}
