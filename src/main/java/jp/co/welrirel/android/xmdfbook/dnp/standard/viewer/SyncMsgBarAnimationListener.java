/*
 * Hides the message bar once its animation finishes. Animation start and repeat are ignored.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * メッセージバーアニメーション中のリスナ
 * 
 */
class SyncMsgBarAnimationListener implements Animation.AnimationListener {

	final ViewerActivity viewerActivity;

	SyncMsgBarAnimationListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onAnimationEnd(Animation animation) {
		// メッセージバーを非表示に
		viewerActivity.syncMsgBarLayout.setVisibility(View.GONE);
		// The parent is set to GONE as well as the bar, so neither keeps taking layout space.
		viewerActivity.syncMsgBarLayoutParent.setVisibility(View.GONE);
	}

	/** {@inheritDoc} */
	public void onAnimationRepeat(Animation animation) {
	}

	/** {@inheritDoc} */
	public void onAnimationStart(Animation animation) {
	}
}
