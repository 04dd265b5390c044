package jp.co.seldevex.dnpiv.activity;

import android.view.View;

/**
 * 閉じるボタンクリックリスナ
 */
class SettingCloseClickListener implements View.OnClickListener {

	/** アクティビティ */
	final SettingActivity activity;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	SettingCloseClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Closing only finishes the activity. No result is set here.
		activity.finish();
    }
}
