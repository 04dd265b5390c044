/*
 * Handles a long touch. init sets the shared long-press flag, which the drag, release and pinch
 * actions check so they can skip. Most views show the toolbar menu. In the zoom view, holding the
 * zoom button repeats a zoom step instead.
 */
package jp.co.telteno.android.bsreader.touch;

/** ロングタッチ */
class LongTouchAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	LongTouchAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	private void onLongTouch() {
		// メニュー表示
		bsTouch.m_parent.showToolbarMaeu();
	}

	@Override
	public boolean init() {
		bsTouch.m_fLongPress = true;
		return bsTouch.m_fLongPress;
	}

	@Override
	public void touchBunkoIllust() {
		onLongTouch();
	}

	@Override
	public void touchRScrlBalloon() {
		onLongTouch();
	}

	@Override
	public void touchBunkoView() {
		onLongTouch();
	}

	@Override
	public void touchJpegView() {
		onLongTouch();
	}

	@Override
	public void touchRScrlView() {
		onLongTouch();
	}

	@Override
	public void touchRScrlZoom() {
		// zoomモードでは、zoomボタン長押しで一定間隔ごとにズーム処理を行う。
		if(!bsTouch.m_rscrl.m_rscrlZoom.isRScrlZoomTouchButton(new Coordinate(bsTouch.event1))) {
			// zoomボタン以外はロングタッチでメニュー表示
			if(!bsTouch.m_fZoomButtonLongPress) {
				onLongTouch();
			}
		} else {
			// The first call sets the threshold to the event time plus 500 ms. A step needs the
			// time to pass it by more than 500 ms. At a start of 1000, the threshold is 1500, so
			// the first step comes after 2000, and each later step comes over 1000 ms after the
			// previous one.
			if(!bsTouch.m_fZoomButtonLongPress) {
				bsTouch.m_flLongTouchTime = bsTouch.event1.getEventTime() + 500L;
				bsTouch.m_fZoomButtonLongPress = true;
			}
			long now = bsTouch.event1.getEventTime();
			if(now - bsTouch.m_flLongTouchTime > 500L) {
				bsTouch.m_rscrl.m_rscrlZoom.touchReleasedRScrlLongTouchZoom(new Coordinate(bsTouch.event1));
				bsTouch.m_flLongTouchTime = now + 500L;
			}
		}
	}

}
