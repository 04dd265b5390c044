/*
 * Moves the sheet view back one sheet: under a lock on the view it renders the sheet before the
 * current one into the page buffers' write bitmap, stores it with its info and swaps the buffers,
 * then clears animating and posts the callback. If no image comes back it either resets the pages
 * and posts a new curl transition when continueLoad is set, or only stops animating.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;

import jp.co.dalvozo.mecl.SheetInfo;

class PageRetreatTask implements Runnable {
	final SheetView view;
	final Runnable callback;
	final boolean continueLoad;
	
	PageRetreatTask(SheetView view, Runnable runnable, boolean cont) {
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
		int sheetNo = current.getSheetNo();
		
		// On sheet 3 this renders sheet 2; sheet 1 or a zero-sized view renders nothing but the
		// callback still runs.
		if (this.view.viewWidth > 0 && this.view.viewHeight > 0 && sheetNo > 1) {
			synchronized(this.view) {
				SheetInfo sheetInfo = this.view.meclWrapper.getSheetInfoBySheetNo(sheetNo - 1);
				if (sheetInfo != null)
					image = view.renderPage(this.view.pageBuffers.getWriteBitmap(), sheetInfo);
				if (image == null) {
					// Image not ready yet: restart buffering and retry, or give up
					if (sheetInfo != null && this.continueLoad) {
						this.view.resetPages(false);
						this.view.postCurlTransition(this.continueLoad, this.callback);
					} else {
						this.view.animating = false;
					}
					return;
				}
				
				this.view.pageBuffers.store(image, sheetInfo);
				this.view.pageBuffers.swapNext();
				this.view.meclWrapper.getSheetInfoBySheetNo(sheetNo);
			}
		}
		
		this.view.animating = false;
		
		if (this.callback != null)
			this.view.post(this.callback);
	}
}
