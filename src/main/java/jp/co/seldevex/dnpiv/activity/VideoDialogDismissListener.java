/*
 * Dialog button listener that finishes the simple video activity whichever button is pressed,
 * ignoring both the dialog and the button index it receives.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;

class VideoDialogDismissListener implements DialogInterface.OnClickListener {
    final SimpleVideoActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    VideoDialogDismissListener(SimpleVideoActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int button) {
        activity.finish();
    }
}
