/*
 * Adapts the PageAnimationView touch and animation queries to drag and flip operations on the
 * single PageFlipView built in the constructor. Each query returns that view's boolean result as
 * its own answer. Bitmaps passed in become the flip view's current and incoming pages. The
 * listener field is read by the callback to forward page events.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationView;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;

/**
 * Wraps one PageFlipView and forwards the PageAnimationView queries to it. Page events from
 * the container reach the outside listener through CurlAnimationCallback.
 */
public class CurlAnimationView extends RelativeLayout implements PageAnimationView {

	
	/**
	 * Read by CurlAnimationCallback to turn on Log.d output for progress types 0, 1 and 2.
	 */
	boolean debugLogging = false;
	
	private PageFlipView curlView;
    /**
     * Stays null until setPageAnimationListener is called, and every forward checks for null
     * first.
     */
    PageAnimationListener listener;
    
    public CurlAnimationView(Context context, boolean vertical, Bitmap subBitmap, SheetPageView pageSource ) {
        super(context);
        curlView = new PageFlipView(context, vertical, this, subBitmap, pageSource);
        addView(curlView);
        curlView.setAnimationListener(new CurlAnimationCallback(this));
    }

    @Override
	public boolean isAnimating() {
		return true;
	}

    final void dispatchPageEvent(int type){
		if ( listener != null ) { listener.onPageAnimationProgress(type); }
    }

	@Override
	public boolean isTouchInside(float axisX, float axisY) {
		// A touch inside starts a drag on the flip view at this point.
		if ( curlView.startDrag(axisX, axisY) == true ) { return true;	}
		return false;
	}

	@Override
	public boolean isForward() {
		// Reports whether the flip view's ticker is running.
		return 	curlView.isTicking();
	}

	@Override
	public boolean isTouchOutside(float axisX, float axisY) {
		// A touch outside is treated as a move of the current drag.
		if ( curlView.moveTouch(axisX, axisY) == true ) { return true;	}
		return false;
	}

	@Override
	public boolean isFlipping() {
		return curlView.startFlipAnimation();
	}
	@Override
	public boolean isCurled() {
		// Finishes the drag on the flip view.
		if ( curlView.finishDrag() == true ) { return true;	}
		return false;
	}

	@Override
	public boolean isDragging() {
		return curlView.animateBackward();
	}
	@Override
	public boolean isReady() {
		return curlView.animateForward() ;
	}

	@Override
	public boolean isSheetShown() {
		if ( curlView.completeFlip() == true ) { return true; }
		return false;
	}
	
    public PageAnimationView getInterface() {
        return this;
    }

	@Override
	public void setCurrentPage(Bitmap currentPage) {
		curlView.setCurrentBitmap(currentPage);
		// Redraws after the current bitmap changes; setEffectPage does not invalidate.
		invalidate();
	}

	@Override
	public void setEffectPage(Bitmap effectPage) {
		curlView.setIncomingBitmap(effectPage);
	}

	@Override
	public void setPageAnimationListener(PageAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void setVertical(boolean vertical) {
	}

	@Override
	public void setSheetFlag(boolean sheetVisible) {
		curlView.setDoublePage(sheetVisible);
	}
}
