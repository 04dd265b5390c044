/*
 * Runs the viewer's add-comment action when the quick action bar's add-comment button is clicked.
 * It then dismisses the viewer's quick action bar, so the bar closes once the action has been
 * started.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/**
 * コメントの追加ボタンが押された時のイベントを受け取ります。
 */
class QAAddCommentListener implements android.view.View.OnClickListener {

	/**
	 * イベントの影響を受ける LunaViewer インスタンス
	 */
    final LunaViewer viewer;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param viewer イベントの影響を受ける LunaViewer インスタンス
     */
    QAAddCommentListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * ボタンが押された時のイベントメソッドです。
     */
    @Override
    public void onClick(View view) {
        viewer.onQAAddComment();
        viewer.quickActionBar.dismiss();
    }

}
