/*
 * Dialog button listener that forwards every press to the shelf activity's handler as message
 * 3100. The dialog and the button index are ignored, so every button acts the same.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 * <p>ダイアログのボタンが押された場合の処理を定義します。</p>
 *
 */
class EBookShelfDialogListener implements DialogInterface.OnClickListener {

    final EBookShelfActivity activity;

    EBookShelfDialogListener(EBookShelfActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handler.sendEmptyMessage(3100);
    }
}
