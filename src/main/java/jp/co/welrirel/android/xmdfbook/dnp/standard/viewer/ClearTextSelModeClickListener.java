package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/**
 * テキスト選択モード解除リスナークラス.<br>
 */
class ClearTextSelModeClickListener implements DialogInterface.OnClickListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	ClearTextSelModeClickListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * クリック時の動的動作リスナー.<br>
	 *
	 * @param dialog ダイアログ
	 * @param which 選択されたボタン
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		viewerActivity.clearTextSelMode();
	}
}
