package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationView;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationView.PageAnimationListener;
import jp.co.dalvozo.mcbook.sheetcallback.PageView2;

/**
 * Wraps one CurlPageContainer and forwards the PageAnimationView queries to it. Page events from
 * the container reach the outside listener through CurlAnimationCallback.
 */
public class CurlAnimationView extends RelativeLayout implements PageAnimationView {

	
	boolean debugLogging = false;
	
	private CurlPageContainer curlView;
    PageAnimationListener listener;
    
    public CurlAnimationView(Context context, boolean vertical, Bitmap subBitmap, PageView2 pageSource ) {
        super(context);
        curlView = new CurlPageContainer(context, vertical, this, subBitmap, pageSource);
        addView(curlView);
        // The callback keeps a reference to this view and reads listener on each event. Events
        // arriving before setPageAnimationListener are dropped.
        curlView.setAnimationCallback(new CurlAnimationCallback(this));
    }

    @Override
	public boolean isAnimating() {
		// Always true, whatever state the container is in.
		return true;
	}

    /**
     * The type is dropped when no listener has been set.
     */
    final void dispatchPageEvent(int type){
		if ( listener != null ) { listener.onPageAnimationProgress(type); }
    }

	@Override
	public boolean isTouchInside(float axisX, float axisY) {
		if ( curlView.isTouchInside(axisX, axisY) == true ) { return true;	}
		return false;
	}

	@Override
	public boolean isForward() {
		return 	curlView.isForward();
	}

	@Override
	public boolean isTouchOutside(float axisX, float axisY) {
		if ( curlView.isTouchOutside(axisX, axisY) == true ) { return true;	}
		return false;
	}

	@Override
	public boolean isFlipping() {
		return curlView.isFlipping();
	}
	@Override
	public boolean isCurled() {
		if ( curlView.isCurled() == true ) { return true;	}
		return false;
	}

	@Override
	public boolean isDragging() {
		return curlView.isDragging();
	}
	@Override
	public boolean isReady() {
		return curlView.isReady() ;
	}

	@Override
	public boolean isSheetShown() {
		if ( curlView.isSheetShown() == true ) { return true; }
		return false;
	}
	
    public PageAnimationView getInterface() {
        return this;
    }

	@Override
	public void setCurrentPage(Bitmap currentPage) {
		curlView.setCurrentPage(currentPage);
		// Only a new current page forces a redraw here; setting the effect page does not.
		invalidate();
	}

	@Override
	public void setEffectPage(Bitmap effectPage) {
		curlView.setEffectPage(effectPage);
	}

	@Override
	public void setPageAnimationListener(PageAnimationListener listener) {
		this.listener = listener;
	}

	/**
	 * Orientation is fixed by the constructor argument, so later calls have no effect.
	 */
	@Override
	public void setVertical(boolean vertical) {
	}

	@Override
	public void setSheetFlag(boolean sheetVisible) {
		curlView.setSheetFlag(sheetVisible);
	}
}
