package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/**
 * マークを削除リスナークラス.<br>
 */
class MarkDeleteClickListener implements DialogInterface.OnClickListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	MarkDeleteClickListener(final ViewerActivity va) {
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
		viewerActivity.xmdfView.markdelete();
	}
}
