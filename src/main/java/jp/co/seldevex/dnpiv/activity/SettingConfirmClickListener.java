/*
 * Dialog click listener that, for whichever button it is attached to, calls the static
 * SettingActivity.resetSettings with the stored settings activity. The which argument is ignored,
 * so the dialog builder decides which button triggers the reset.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;

/**
 * 購入情報復元ボタンクリックリスナ
 */
class SettingConfirmClickListener implements DialogInterface.OnClickListener {

	/** アクティビティ */
	final SettingActivity activity;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	SettingConfirmClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingActivity.resetSettings(activity);
    }
}
