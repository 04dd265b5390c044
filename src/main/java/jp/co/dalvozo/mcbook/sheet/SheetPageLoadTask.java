package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;

/**
 * シートの取得を行うタスク定義です。取得後に画像を描画して表示処理を行います。
 */
class SheetPageLoadTask implements Runnable {
	
	final SheetView view;
	final boolean retryOnEmpty;
	final Runnable onDone;
	
	SheetPageLoadTask(SheetView view, boolean retryOnEmpty, Runnable onDone) {
		this.view = view;
		this.retryOnEmpty = retryOnEmpty;
		this.onDone = onDone;
	}
	
	@Override
	public void run() {
		// A closed engine returns without posting onDone.
		if (!view.meclWrapper.isOpen())
			return;
		
		Bitmap bitmap = null;
		// A zero-sized view skips rendering and goes on to install a null page.
		if (view.viewWidth > 0 && view.viewHeight > 0) {
			// The lock is on this task instance.
			synchronized (this) {
				if (view.currentSheet != null) {
					view.meclWrapper.getSheetInfoBySheetNo(view.currentSheet.getSheetNo());
					bitmap = view.renderPage(view.pageBuffers.getWriteBitmap(), view.currentSheet);
				}
			}
			
			if (bitmap == null) {
				// With no sheet or no retry, loading just stops. Otherwise it retries with the
				// same flag and callback.
				if (view.currentSheet == null || !retryOnEmpty) {
					view.animating = false;
				}
				else {
					view.resetPages(true);
					view.postPageChange(retryOnEmpty, onDone);
				}
				return;
			}
		}
		
		// The page goes into the back buffer before flip makes it the shown one.
		view.pageBuffers.store(bitmap, view.currentSheet);
		view.pageBuffers.swapCurrent();
		if (view.pageAnimationView != null)
			view.pageAnimationView.setEffectPage(bitmap);
		
		// The sheet-change notice is sent once per transition, which then ends: turns and
		// refreshes are taken again. Only the transition's own load (see changeSheet) ends it; a
		// redraw posted meanwhile must not, or a jump's target is lost before the worker reads it.
		if (view.transitionRunning && onDone instanceof SheetViewFinishRunnable) {
			if (view.sheetLayout != null)
				view.sheetLayout.setSheetInfo(view.currentSheet, view.getDirection(), view.isRightPage(), view.suppressAnimation);
			view.transitionRunning = false;
			view.busy = false;
		}
		
		view.animating = false;
		
		// onDone is posted only after animating is cleared.
		if (onDone != null)
			view.post(onDone);
	}
}
