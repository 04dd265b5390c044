/*
 * Dialog listener that sends message 2100 to the content-data settings activity's handler
 * whichever button is pressed. It keeps no state besides the activity.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 * ダイアログを閉じてハンドラにメッセージを発行するListener。
 * 
 */
class SettingContentDataDialogListener implements DialogInterface.OnClickListener {
    final SettingContentDataActivity activity;

    /**
     * コンストラクタ。
     * 
     * @param activity 作成先アクティビティ
     */
    SettingContentDataDialogListener(final SettingContentDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.handler.sendEmptyMessage(2100);
    }
}
