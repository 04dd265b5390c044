/*
 * Advances a custom page-flip animation by one step each time it runs on the view's executor. It
 * moves the flip x position 96 px away from the two-thirds mark, on whichever side it lies. It
 * then checks whether x has passed the view width or dropped below -96, and which end that is
 * depends on both direction flags. On either end it resets flags, posts a follow-up runnable to
 * the UI handler and shuts the executor down. Otherwise, for animation type 0, it posts a redraw
 * and blocks until bWaitPageDraw is cleared.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import jp.co.welrirel.android.utility.LogManager;

/*
 * モデル：ページフリッピングアニメーションタスク
 * 自前ページフリッピングアニメーションを実行する(一定間隔ごとにタスクマネージャから呼び出される)
 */
class PageFlipAnimationTask implements Runnable {
	final XmdfView xmdfView;
	PageFlipAnimationTask(XmdfView view) { xmdfView = view; }
	public void run()
	{
		// 表示領域の幅
		int wViewer = xmdfView.isCustomSize ? xmdfView.contentsWidth:xmdfView.getViewWidth();
		// 移動座標更新
		if(xmdfView.m_nFlipX > wViewer / 3 * 2) {	xmdfView.m_nFlipX += 96; }	//96dot ずつ移動
		else { xmdfView.m_nFlipX -= 96; }
		// ページフリッピング終了チェック
		boolean finished = false;
		// ページフリッピング終了チェック（右端側で終了）
		if(xmdfView.mRightFlipping && xmdfView.mLeftToRight && xmdfView.m_nFlipX > wViewer
		|| xmdfView.mRightFlipping && !xmdfView.mLeftToRight && xmdfView.m_nFlipX < -96
		|| !xmdfView.mRightFlipping && !xmdfView.mLeftToRight && xmdfView.m_nFlipX > wViewer
		|| !xmdfView.mRightFlipping && xmdfView.mLeftToRight && xmdfView.m_nFlipX < -96) {
			// フリップ位置を右端に
			xmdfView.m_nFlipX = xmdfView.getViewWidth();
			// ページフリッピング中ではない
			xmdfView.m_bPageFlip = false;
			// ページフリッピングアニメーション中ではない
			xmdfView.m_bNowFlippingAnimation = false;
			// XMDFView再開
			xmdfView.handler.post(new ResumeRunnable(this));
			// タスクマネージャ処理終了
			xmdfView.executor.shutdown();
			xmdfView.executor = null;
		}
		// ページフリッピング終了チェック（左端側で終了）
		else if(xmdfView.mRightFlipping && !xmdfView.mLeftToRight && xmdfView.m_nFlipX > wViewer
		|| xmdfView.mRightFlipping && xmdfView.mLeftToRight && xmdfView.m_nFlipX < -96
		|| !xmdfView.mRightFlipping && xmdfView.mLeftToRight && xmdfView.m_nFlipX > wViewer
		|| !xmdfView.mRightFlipping && !xmdfView.mLeftToRight && xmdfView.m_nFlipX < -96) {
			// Only this branch sets finished. The right-side branch clears m_bNowFlippingAnimation
			// instead, so the redraw below is skipped in both cases.
			finished = true;								// ページフリッピング終了
			// フリップ位置を左端に
			xmdfView.m_nFlipX = 0;
			// ページフリッピングアニメーション中ではない
			xmdfView.m_bNowFlippingAnimation = false;
			// フリップ終了処理
			xmdfView.handler.post(new PageFlipFinishRunnable(this));
			// タスクマネージャ処理終了
			xmdfView.executor.shutdown();
			xmdfView.executor = null;
		}
		// ページフリッピング処理未実行チェック
		if(!finished){
			// ページフリッピングアニメーション中
			if(xmdfView.m_bNowFlippingAnimation) {
				// ページフリッピング処理
				if(xmdfView.mAnimetype == 0){
					// スレッド処理をさせる為にpost処理させ、再描画を終了をフラグでチェックさせる 
					xmdfView.bWaitPageDraw = true;
					xmdfView.handler.post(new PageFlipRedrawTask(this));
					// スレッド側ではフラグオフをまつ 
					while(xmdfView.bWaitPageDraw){ 
						// Interrupts are ignored, so the wait continues until the flag clears.
						try { Thread.sleep(10); } catch (InterruptedException e) {} 
					} 
					LogManager.log("resume thread"); 
				}
			}
		}
	}
}
