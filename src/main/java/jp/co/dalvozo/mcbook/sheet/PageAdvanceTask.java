/*
 * Moves the sheet view forward one sheet: under a lock on the view it renders the sheet after the
 * current one into the page buffers' write bitmap, stores it with its info and swaps the buffers,
 * then clears animating and posts the callback. If no image comes back it either resets the pages
 * and posts a new slide transition when continueLoad is set, or only stops animating.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;

import jp.co.dalvozo.mecl.SheetInfo;

class PageAdvanceTask implements Runnable {
	final SheetView view;
	final Runnable callback;
	final boolean continueLoad;
	
	PageAdvanceTask(SheetView view, Runnable runnable, boolean cont) {
		this.view = view;
		this.callback = runnable;
		this.continueLoad = cont;
	}
	
	@Override
	public void run() {
		// A closed wrapper returns at once, leaving animating set and the callback unposted.
		if (!this.view.meclWrapper.isOpen())
			return;
		
		if (this.view.busy) {
			this.view.animating = false;
			if (this.callback != null)
				this.view.post(this.callback);
			return;
		}
		
		SheetInfo current = this.view.pageBuffers.getCurrentInfo();
		if (current == null)
			return;
		
		Bitmap image = null;
		
		// On sheet 4 this renders sheet 5; on the last page or with a zero-sized view nothing
		// renders but the callback still runs.
		if (this.view.viewWidth > 0 && this.view.viewHeight > 0 && !current.isLastPage()) {
			synchronized(this.view) {
				int sheetNo = current.getSheetNo();
				SheetInfo sheetInfo = this.view.meclWrapper.getSheetInfoBySheetNo(sheetNo + 1);
				if (sheetInfo != null)
					image = view.renderPage(this.view.pageBuffers.getWriteBitmap(), sheetInfo);
				if (image == null) {
					// Image not ready yet: restart buffering and retry, or give up
					if (sheetInfo != null && this.continueLoad) {
						this.view.resetPages(false);
						this.view.postSlideTransition(this.continueLoad, this.callback);
					} else {
						this.view.animating = false;
					}
					return;
				}
				
				this.view.pageBuffers.store(image, sheetInfo);
				this.view.pageBuffers.swapPrevious();
				this.view.meclWrapper.getSheetInfoBySheetNo(sheetNo);
			}
		}
		
		this.view.animating = false;
		
		if (this.callback != null)
			this.view.post(this.callback);
	}
}
