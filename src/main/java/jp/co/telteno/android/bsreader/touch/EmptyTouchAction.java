/*
 * Overrides nothing, so init and every hook come unchanged from AbstractBSTouchAction.
 */
package jp.co.telteno.android.bsreader.touch;

/** 何もしない準備用 */
class EmptyTouchAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	EmptyTouchAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

}
