/*
 * Finishes the splash screen once its fade-out animation ends. The splash layout is hidden and
 * released, the shown flag is set on ViewerActivity and saved through DataManager, and the comment
 * icon is shown unless a search is active. The start and repeat callbacks only push and pop a
 * LogManager entry.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

/**
 * アニメーション動作リスナークラス.<br>
 */
class FadeoutAnimationListener implements Animation.AnimationListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	FadeoutAnimationListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * アニメーション完了後の動的動作リスナー.<br>
	 *
	 * @param animation アニメーション
	 */
	@Override
	public void onAnimationEnd(final Animation animation) {
		LogManager.push("ViewerActivity#fadeout#onAnimationEnd()");
		viewerActivity.splashLayout.setVisibility(RelativeLayout.INVISIBLE);
		// After this line splashLayout is null, so any later code on ViewerActivity that reads it
		// must allow for null.
		viewerActivity.splashLayout = null;

		viewerActivity.splashShowed = true;
		// The flag is saved right after it is set, so the stored value matches the activity field.
		DataManager.writeSplashShowed(viewerActivity.context, viewerActivity.splashShowed);

		if (!viewerActivity.isSearch()) {
			viewerActivity.displayCommentIcon(true);
		}

		LogManager.pop();
	}

	/**
	 * アニメーション繰り返し時の動的動作リスナー.<br>
	 *
	 * @param animation アニメーション
	 */
	@Override
	public void onAnimationRepeat(final Animation animation) {
		LogManager.push("ViewerActivity#fadeout#onAnimationRepeat()");

		LogManager.pop();
	}

	/**
	 * アニメーション開始時の動的動作リスナー.<br>
	 *
	 * @param animation アニメーション
	 */
	@Override
	public void onAnimationStart(final Animation animation) {
		LogManager.push("ViewerActivity#fadeout#onAnimationStart()");

		LogManager.pop();
	}
}
