/*
 * Opens ViewerActivity.dialogStringEx as a URI with an ACTION_VIEW intent when the dialog button
 * is clicked.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Open URL ボタンクリックリスナークラス.<br>
 */
class OpenUriClickListener implements DialogInterface.OnClickListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	OpenUriClickListener(final ViewerActivity va) {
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

		// The string is parsed, turned back into text and parsed again, so the intent gets the
		// same URI that the dialog string gives.
		Uri uri = Uri.parse(viewerActivity.dialogStringEx);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // The result comes back to ViewerActivity under request code 2.
        viewerActivity.startActivityForResult(intent, 2);
	}
}
