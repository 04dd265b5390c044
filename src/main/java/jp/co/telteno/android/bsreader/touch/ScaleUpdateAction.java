/*
 * When pinch touch is enabled, copies the scroll view's current scale into the shared BSTouch
 * scale, in both the normal and zoom scroll views.
 */
package jp.co.telteno.android.bsreader.touch;

/** scale更新 */
class ScaleUpdateAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	ScaleUpdateAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public boolean init() {
		return bsTouch.isTouchPinchEnable();
	}

	@Override
	public void touchRScrlView() {
		bsTouch.m_nScale = bsTouch.m_rscrl.getScale();
	}

	@Override
	public void touchRScrlZoom() {
		bsTouch.m_nScale = bsTouch.m_rscrl.getScale();
	}

}
