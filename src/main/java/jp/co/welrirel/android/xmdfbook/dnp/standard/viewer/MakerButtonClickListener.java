package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

/**
 * {@link ViewerActivity#onMakerButtonClick()} を呼び出すだけの
 * {@link OnClickListener}。
 * テキスト選択クイックアクションを閉じてから呼び出す。
 */
class MakerButtonClickListener implements View.OnClickListener {
	/** このリスナーを所有する {@link ViewerActivity} 。外部クラス。 */
	final ViewerActivity activity;

	/**
	 * コンストラクタ。
	 */
	MakerButtonClickListener(ViewerActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// The text selection quick action is dismissed first, so it is closed before the marker
		// action runs.
		activity.textSelectionQuickAction.dismiss();
		activity.onMakerButtonClick();
	}
}
