/*
 * Runnable that, when run, makes the given SheetOverlayLayout recompute its video rectangle
 * through updateVideoRect.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * プレイヤーの表示位置を更新
 */
class PlayerUpdateTask implements Runnable {
	
	final SheetOverlayLayout controller;
	
	PlayerUpdateTask(SheetOverlayLayout c) {
		controller = c;
	}
	
	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		controller.updateVideoRect();
	}
}
