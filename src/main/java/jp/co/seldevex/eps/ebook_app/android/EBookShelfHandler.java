package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class EBookShelfHandler extends Handler {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final EBookShelfActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクタ
     */
    EBookShelfHandler(final EBookShelfActivity parent) {

        super();

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <Handler処理>
    // ------------------------------------------------------------------------

    /**
     * 受信したメッセージ毎の処理を実行する.<BR>
     * ------------------------------------------------------------------------
     * @param msg   受信メッセージ
     * ------------------------------------------------------------------------
     */
    @Override
    public void handleMessage(final Message msg) {

        // メッセージ処理
        try {
            switch (msg.what) {

            case 1100 :
                activity.onMessage1100();
                break;

            case 1300 :
                activity.onMessage1300();
                break;

            case 1400 :
                activity.onMessage1400();
                break;

            case 1500 :
                activity.onMessage1500();
                break;

            case 1600 :
                activity.onMessage1600();
                break;

            case 1700 :
                activity.onMessage1700();
                break;

            case 1800 :
                activity.onMessage1800();
                break;

            case 1900 :
                activity.onMessage1900();
                break;

            case 2000 :
                activity.onMessage2000();
                break;

            case 2100 :
                activity.onMessage2100();
                break;

            case 2200 :
                activity.onMessage2200();
                break;

            case 2300 :
                activity.onMessage2300();
                break;

            case 2400 :
                activity.onMessage2400();
                break;

            case 2500 :
                activity.onMessage2500();
                break;

            case 3100 :
                activity.onMessage3100();
                break;

            case 3200 :
                activity.onMessage3200();
                break;

            case 3300 :
                activity.onMessage3300();
                break;

            case 3400 :
                activity.onMessage3400();
                break;

            case 3500 :
                activity.onMessage3500();
                break;

            case 9998 :
                activity.onMessage9998();
                break;

            case 9999 :
                activity.showConfirmDialog((String)msg.obj, msg.arg1, activity.handler);
                break;

            default :
                break;
            }
        } catch (Throwable th) {
            activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
        }

        return;
    }
}
