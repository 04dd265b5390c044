/*
 * Handles transform and tap callbacks from the view's scroll view. When viewMode is nonzero, a
 * user transform closes the view once its zoom is at or below the default scale. Single and double
 * taps always close it, and every transform schedules a caption update.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.MotionEvent;

import jp.co.dalvozo.mcbook.widget.ImageScrollCallback;

/**
 * 分割画像の変換操作を処理するリスナー定義です。
 */
class SeparationImageScrollListener implements ImageScrollCallback {
	
	final SeparationImageView view;
	
	SeparationImageScrollListener(SeparationImageView view) {
		this.view = view;
	}
	
	@Override
	public void onTransformChanged(boolean byUser, float scale, float scrollX, float scrollY) {
		if(byUser && view.viewMode != 0){
			if((view.scrollView.getScale()/view.scrollView.getDefaultScale()) <= 1.0f){
				view.finish();
			}
		}
		view.post(view.updateRunnable);
	}
	
	@Override
	public boolean onSingleTap(MotionEvent ev) {
		view.finish();
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		view.finish();
		return true;
	}
}
