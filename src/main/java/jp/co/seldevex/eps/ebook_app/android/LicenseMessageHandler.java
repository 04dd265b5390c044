/*
 * Dispatches license screen messages: 1100 shows the license, 9998 finishes the screen and 9999
 * opens a confirmation dialog bound to activity.handler. Any Throwable during handling opens an
 * error dialog carrying 9998, the code this handler turns into finish().
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class LicenseMessageHandler extends Handler {

	/** Touch・Readerライセンス確認画面制御 */
    final LicenseActivity activity;

    /**
     * Touch・Readerライセンス確認画面 メッセージハンドラインスタンス生成
     * 
     * @param activity Touch・Readerライセンス確認画面制御
     */
    LicenseMessageHandler(LicenseActivity activity) {
    	super();
        this.activity = activity;
    }
    
    /**
     * メッセージを処理する。<br>
     * 確認ダイアログ表示の場合、msg.objのメッセージとmsg.arg1の値を使用する。
     * 
     * @param msg 処理するメッセージ
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes other than these three pass through with no effect.
            switch (msg.what) {
            case 1100:
                LicenseActivity.showLicense(activity);
                break;
                
            case 9998:
                activity.finish();
                break;
                
            /*
             * 確認ダイアログ 制御
             */
            case 9999:
                // msg.obj must be the message text and msg.arg1 the code given to the dialog; an
                // obj that is not a String throws and ends in the error dialog.
                activity.showConfirmDialog((String)msg.obj, msg.arg1, activity.handler);
                break;
            }

        } catch (Throwable e) {
            //その他エラー発生
            //処理中に予期せぬエラーが発生しました。アプリケーションを終了します。
            activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
        }
    }
}
