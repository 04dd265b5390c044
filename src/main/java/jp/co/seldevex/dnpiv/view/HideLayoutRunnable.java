/*
 * Slides the sync view's bar layout up out of sight and ends the auto-hide timer.
 * SyncViewTimerTask posts it through a Handler, so it runs on that handler's thread rather than on
 * the timer thread.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * バーレイアウトを隠すための Runnable クラス。
 */
class HideLayoutRunnable implements java.lang.Runnable
{

    // 間接的に所属するタイマータスク
    final SyncViewTimerTask task;

    /**
     * インスタンスを初期化する。
     *
     * @param owner 所属するタイマータスク
     */
    HideLayoutRunnable( SyncViewTimerTask owner )
    {
        this.task = owner;
    }

    @Override
    public void run()
    {

        RelativeLayout barLayout = task.syncView.barLayout;

        // 隠すアニメーション設定
        TranslateAnimation anime = new TranslateAnimation(
                0.0f , 0.0f ,
                0.0f , - barLayout.getHeight() // 上に収容
        );

        anime.setDuration( 500 );

        // アニメーション開始前から変換を適用する
        anime.setFillBefore(true);

        // アニメーション開始
        barLayout.startAnimation( anime );
        // Right after the animation starts, the bar is set GONE and the root layout's touch
        // listener is removed. The Timer is cancelled so this task never fires again.
        barLayout.setVisibility(View.GONE);
        // タッチ無効
        task.syncView.rootLayout.setOnTouchListener(null);

        // このタイマーは不要
        task.timer.cancel();
    }
}
