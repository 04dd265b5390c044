/*
 * A DialogInterface.OnClickListener for dialog buttons that need a listener object but no action;
 * onClick ignores both its arguments.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/**
 * 特に何も処理しない {@code OnClickListener} 。
 */
class NoopDialogClickListener implements DialogInterface.OnClickListener {
	/** このリスナーを所有する {@link ViewerActivity} 。外部クラス。 */
	final ViewerActivity activity;

	/**
	 * コンストラクタ。
	 */
	NoopDialogClickListener(ViewerActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
