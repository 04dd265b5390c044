/*
 * Runs the viewer's clear action for its overlays when the quick action bar's clear button is
 * clicked. It then dismisses the viewer's quick action bar, so the bar closes right after the
 * clear.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/**
 * オーバーレイの全消去ボタンが押された時のイベントを受け取ります。
 */
class QAClearClickListener implements android.view.View.OnClickListener {

	/**
	 * イベントの影響を受ける LunaViewer インスタンス
	 */
    final LunaViewer viewer;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param viewer イベントの影響を受ける LunaViewer インスタンス
     */
    QAClearClickListener(LunaViewer viewer) {

        this.viewer = viewer;
    }

    /**
     * ボタンが押された時のイベントメソッドです。
     */
    @Override
    public void onClick(View view) {

        viewer.onQAClear();
        viewer.quickActionBar.dismiss();
    }

}
