/*
 * Shows a small grey indicator of page position at the bottom edge of the book view, then fades it
 * out. start places it from a percentage and the reading direction, makes it opaque and schedules
 * run every 33 ms. run keeps it opaque through tick 30, fades the alpha over ticks 31 to 39, and
 * leaves it fully transparent at tick 40 without rescheduling. stop cancels the schedule and makes
 * it transparent immediately.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

import app.reader.ids.ResourceIds;

import jp.co.welrirel.android.utility.LogManager;

/*
 * モデル：インジケータアニメーションタスク
 * 画面下のインジケータのカウント数を処理する
 */
class IndicatorAnimationTask implements Runnable {
	final XmdfView xmdfView;
	public IndicatorAnimationTask(XmdfView xmdfView) {
		this.xmdfView=xmdfView;
		LogManager.push("XmdfView.IndicatorAnimationEvent#IndicatorAnimationEvent()");
		// インジケータの情報を取得
		view = xmdfView.parentActivity.findViewById(ResourceIds.s_Indicator);
		// インジケータの背景色を透明のグレーに設定
		view.setBackgroundColor(0x808080);
		count = 0;
		LogManager.pop();
	}
	
	// アニメーションの所定回数
	private final int ANIMATION_COUNT = 40;
	// アニメーションの間隔(msec)
	private final int ANIMATION_INTERVAL = 33;
	// インジケータの横幅
	private final int INDICATOR_WIDTH = 30;
	// インジケータの縦幅
	private final int INDICATOR_HEIGHT = 5;

	private View view;
	private int count;
	
	// アニメーション実行時のタスクメソッド
	public void run()
	{
		int color = 0x808080;
		count++;
		// アニメーションの条件を満たしているかチェックする
		// 見やすいように、徐々に透明にしていく
		if (count < ANIMATION_COUNT) {
			if (count > ANIMATION_COUNT - 10) {
				// 表示不透明度を変えていく
				int opacity = (ANIMATION_COUNT - count) * 255/10;
				if (opacity < 0) {
					opacity = 0;
				} else if (opacity > 255) {
					opacity = 255;
				}
				color = opacity << 24;
				color = color | 0x808080;
			} else {
				color = 0xFF808080;
			}
			// タスクを再登録
			xmdfView.postDelayed(this, ANIMATION_INTERVAL);
		}
		// At count 40 or more no repost happens and color keeps zero alpha, which ends the
		// animation.
		view.setBackgroundColor(color);
		
	}
	
	// インジケータ情報の更新と、タスクの開始
	// count： ページ位置のパーセンテージ
	public void start(int count, boolean bTate) {
		LogManager.push("XmdfView.IndicatorAnimationEvent#start()");
		LogManager.log( "per=" + count + " bTate=" + bTate );
		// 登録されていたタスクの削除
		xmdfView.removeCallbacks(this);
		// インジケータを新しい位置に表示
		int moveableWidth = xmdfView.getViewWidth();
		int top = xmdfView.getViewHeight();
		// インジケータを不透明にする
		view.setBackgroundColor(0xFF808080);
		// 表示方向で、インジケータ表示の位置調節が異なる
		if (xmdfView.mIsContentDirection) {
			moveableWidth -= INDICATOR_WIDTH;
			count = ((100 - count) * moveableWidth) / 100;
			view.layout(count, top - INDICATOR_HEIGHT,count + INDICATOR_WIDTH, top);
		} else {
			moveableWidth -= INDICATOR_WIDTH;
			count = ((100 - count) * moveableWidth) / 100;
			count = moveableWidth - count;
			view.layout(count, top - INDICATOR_HEIGHT,count + INDICATOR_WIDTH, top);
		}
		// カウンタ数を初期化
		this.count = 0;
		// タスクを登録する
		xmdfView.postDelayed(this, ANIMATION_INTERVAL );
		LogManager.pop();
	}
	
	// タスクの終了
	public void stop() {
		// 登録されていたタスクの削除
		xmdfView.removeCallbacks(this);
		// カウンタを最大にして、インジケータの色を戻す
		count = ANIMATION_COUNT;
		view.setBackgroundColor(0x808080);
	}
}
