/*
 * Relays a tap on the clear button to ViewerActivity, first dismissing the text selection quick
 * action and then running the activity's clear handler.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

/**
 * クリアボタンクリックリスナークラス.<br>
 */
class ClearButtonClickListener implements View.OnClickListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	ClearButtonClickListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * クリック時の動的動作リスナー.<br>
	 *
	 * @param arg0 ビュー
	 */
	@Override
	public void onClick(final View arg0) {
		// The popup is dismissed before onClearButtonClick runs, so it is already gone whatever
		// that handler does next.
		viewerActivity.textSelectionQuickAction.dismiss();
		viewerActivity.onClearButtonClick();
	}
}
