/*
 * At touch end, clears the multi-touch flag and all five move stack slots (time, x and y). It then
 * marks the touch as not started and sends the pending end key when one is set.
 */
package jp.co.telteno.android.bsreader.touch;

/** タッチ終了時の移動履歴リセット */
class MoveStackResetAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	MoveStackResetAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public boolean init() {
		bsTouch.m_fMultiTouch = false;
		int nIndex;
		for (nIndex = 0; nIndex < 5; nIndex++) {
			bsTouch.m_flMoveStackTime[nIndex] = 0L;
			bsTouch.m_ptMoveStackPoint[nIndex][0] = 0;
			bsTouch.m_ptMoveStackPoint[nIndex][1] = 0;
		}
		// Clearing the start mark lets the next touch pass TouchStartResetAction's duplicate
		// check.
		bsTouch.setTouchStart(false);

		// キーイベントを発行
		if(0 != bsTouch.m_nTouchEndKey) {
			bsTouch.keyPressed();
		}

		return super.init();
	}

}
