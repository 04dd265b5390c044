/*
 * Posted to the view's handler by each animation step to draw the current page-flip frame on that
 * handler's thread while the stepping thread waits.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/*
 * モデル：ページフリッピング再描画イベント
 * XMDFViewのページフリッピング再描画を行う
 */
class PageFlipRedrawTask implements Runnable {
	final PageFlipAnimationTask animationTask;
	PageFlipRedrawTask(PageFlipAnimationTask task) { animationTask = task; }
	// 描画領域を更新
	public void run()
	{
		// ページフリッピングを描画
		animationTask.xmdfView.drawPageFlipping(false);
	}
}
