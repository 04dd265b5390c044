package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.CommonUtils;

/**
 * Mail ボタンクリックリスナークラス.<br>
 */
class MailToClickListener implements DialogInterface.OnClickListener {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	MailToClickListener(final ViewerActivity va) {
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
		// dialogStringEx must hold the address without the scheme, because "mailto:" is prefixed
		// here.
		Uri uri = Uri.parse(CommonUtils.newBuilderOf("mailto:")
												.append(viewerActivity.dialogStringEx)
												.toString());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// startActivity throws ActivityNotFoundException if no app handles ACTION_SENDTO for
		// mailto.
		try {
			viewerActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no mail application is installed; nothing to launch
		}

	}
}
