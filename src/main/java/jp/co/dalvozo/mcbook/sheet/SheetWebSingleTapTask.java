/*
 * Confirms the stored single tap by moving the event to its raw screen coordinates and passing it
 * to onSingleTapConfirmed. Nothing happens when no event is stored.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * SheetWebLayoutで保留中のシングルタップを確定するタスク定義です。
 */
class SheetWebSingleTapTask implements Runnable {
	
	final SheetWebLayout layout;
	
	SheetWebSingleTapTask(SheetWebLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void run() {
		if (layout.lastEvent != null) {
			layout.lastEvent.setLocation(layout.lastEvent.getRawX(), layout.lastEvent.getRawY());
			layout.doubleTapListener.onSingleTapConfirmed(layout.lastEvent);
		}
	}
}
