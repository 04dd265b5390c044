/*
 * Applies pinch scaling from event1 in the scroll and zoom views when pinch touch is enabled; init
 * is synchronized on this action.
 */
package jp.co.telteno.android.bsreader.touch;

/** ピンチ拡大縮小 */
class PinchScalingAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	PinchScalingAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public synchronized boolean init() {
		return bsTouch.isTouchPinchEnable();
	}

	@Override
	public void touchRScrlView() {
		// 拡大縮小処理
		bsTouch.pinchRScrlScaling(bsTouch.event1);
	}

	@Override
	public void touchRScrlZoom() {
		// 拡大縮小処理
		bsTouch.pinchRScrlScaling(bsTouch.event1);
	}

}
