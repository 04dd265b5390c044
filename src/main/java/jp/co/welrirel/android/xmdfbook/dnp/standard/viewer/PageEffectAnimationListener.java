/*
 * Switches the two page-effect image views around a page-turn animation. On start, wipe mode shows
 * one image and hides the other, switching to whichever was hidden, while other modes show both.
 * On end, wipe mode hides both, and in every mode the activity's resume runnable is posted to its
 * handler if that handler exists. Nothing happens while the main effect image is null.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.view.animation.Animation;

class PageEffectAnimationListener implements Animation.AnimationListener {
	final ViewerActivity viewerActivity;
	PageEffectAnimationListener(ViewerActivity activity) {viewerActivity=activity;}
	// アニメーション開始イベント
	public void onAnimationStart(Animation animation) {
		if (viewerActivity.mPageEffectImage != null)
		{
			if( viewerActivity.b_wipe )
			{
				if( viewerActivity.mPageEffectImage.getVisibility() == View.INVISIBLE )	
				{	// イメージが非表示の場合、イメージを表示
					viewerActivity.mPageEffectImage.setVisibility(View.VISIBLE);	
					viewerActivity.mPageEffectImageSlide.setVisibility(View.INVISIBLE);
				}
				else if( viewerActivity.mPageEffectImageSlide.getVisibility() == View.INVISIBLE )
				{
					viewerActivity.mPageEffectImage.setVisibility(View.INVISIBLE);
					viewerActivity.mPageEffectImageSlide.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				viewerActivity.mPageEffectImage.setVisibility(View.VISIBLE);
				viewerActivity.mPageEffectImageSlide.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// アニメーション終了イベント
	public void onAnimationEnd(Animation animation) {
		if (viewerActivity.mPageEffectImage != null) {
			// ワイプの場合、イメージを非表示にする
			if( viewerActivity.b_wipe )
			{
				viewerActivity.mPageEffectImage.setVisibility(View.INVISIBLE);
				viewerActivity.mPageEffectImageSlide.setVisibility(View.INVISIBLE);
			}
			// XmdfView再開処理をポスト
			if (viewerActivity.handler != null)
				viewerActivity.handler.post(viewerActivity.mResumeXmdfViewRunnable);
		}

	}
	
	// アニメーションリピートイベント
	public void onAnimationRepeat(Animation animation) {}
}
