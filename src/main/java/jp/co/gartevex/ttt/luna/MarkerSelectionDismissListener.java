/*
 * Resets the viewer's selected marker index to -1 each time the marker selection popup is
 * dismissed, so the viewer holds no marker choice once the popup has closed.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.PopupWindow;

/**
 * マーカ選択ダイアログを閉じた時のイベントを受け取ります。
 */
class MarkerSelectionDismissListener implements PopupWindow.OnDismissListener {

	/**
	 * イベントの影響を受ける LunaViewer インスタンス
	 */
    final LunaViewer viewer;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param viewer イベントの影響を受ける LunaViewer インスタンス
     */
    MarkerSelectionDismissListener(LunaViewer viewer) {

        this.viewer = viewer;
    }

    /**
     * 本のコンテントに対して、マーカ選択を捨てる時のイベントメソッドです。
     */
    @Override
    public void onDismiss() {
        viewer.currentSelectedMarkerIndex = -1;
    }

}
