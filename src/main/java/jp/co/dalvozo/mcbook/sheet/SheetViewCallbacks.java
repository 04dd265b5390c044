/*
 * Page animation listener for a sheet view: end and flag events are posted to the view's queue as
 * ScrollEndTask and ScrollStateTask, while progress calls navigate directly with the Y position,
 * only while the wrapper is open.
 */
package jp.co.dalvozo.mcbook.sheet;

import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;

class SheetViewCallbacks implements PageAnimationListener {
	final SheetView sheetView;
	
	SheetViewCallbacks(SheetView sheetView) {
		this.sheetView = sheetView;
	}

	@Override
	public void onPageAnimationEnd() {
		this.sheetView.post(new ScrollEndTask(this));
	}

	@Override
	public void onPageAnimationProgress(int posY) {
		if (!this.sheetView.meclWrapper.isOpen())
			return;
		
		this.sheetView.navigate(posY);
	}

	@Override
	public void onPageAnimationFlag(boolean enabled) {
		this.sheetView.post(new ScrollStateTask(this, enabled));
	}
}
