/*
 * Runs after a page effect ends. It resumes the book view and hides both effect images. Outside
 * wipe mode, it also clears the bitmap of one image and flips m_b so the other image is chosen
 * next time. Nothing happens when the book view is null.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.widget.ImageView;

import jp.co.welrirel.android.utility.LogManager;

/*
 * モデル：ページエフェクト終了イベント
 * XMDFViewを再開させる
 */
class ResumeXmdfViewTask implements Runnable {
	final ViewerActivity viewerActivity;
	ResumeXmdfViewTask(ViewerActivity activity) {viewerActivity=activity;}

	public void run()
	{
		if (viewerActivity.xmdfView != null) {
			// XMDFView再開
			viewerActivity.xmdfView.resume();

			LogManager.log("mResumeXmdfViewRunnable");
			// ページエフェクトイメージを消す
			viewerActivity.mPageEffectImage.setVisibility(View.INVISIBLE);
			viewerActivity.mPageEffectImageSlide.setVisibility(View.INVISIBLE);
			if( !viewerActivity.b_wipe )
			{
				// ゴーストビットマップを削除
				ImageView targetImv = ( viewerActivity.m_b )? viewerActivity.mPageEffectImageSlide:viewerActivity.mPageEffectImage;
				targetImv.setImageBitmap(null);
				// 表示するImageViewを切り替える
				viewerActivity.m_b = !viewerActivity.m_b;
			}
		}
	}
}
