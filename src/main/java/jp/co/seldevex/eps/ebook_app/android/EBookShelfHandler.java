/*
 * Drives EBookShelfActivity's startup and migration steps from integer message codes. Each case
 * calls one static EBookShelfActivity method and passes it the bound activity. Codes 1100 to 2500
 * map to startup steps, and 3100 to 3500 map to opening the market and to starting or finishing
 * the two kinds of migration. Code 9998 finishes with a message and 9999 shows a confirm dialog.
 * Codes 3300 and 3500 are the ones that MigrationProgressPoller and MigrationPreInstallPoller send
 * to activity.handler when they stop polling.
 */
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

        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // messages are handled on that thread.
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
            // This class only dispatches; the order in which steps run depends on which codes are
            // sent, and when.
            switch (msg.what) {

            case 1100 :
                EBookShelfActivity.initializeSettings(activity);
                break;

            case 1300 :
                EBookShelfActivity.prepareLibrary(activity);
                break;

            case 1400 :
                EBookShelfActivity.confirmMigration(activity);
                break;

            case 1500 :
                EBookShelfActivity.loadSettings(activity);
                break;

            case 1600 :
                EBookShelfActivity.executePostStartup(activity);
                break;

            case 1700 :
                EBookShelfActivity.checkAppUpdate(activity);
                break;

            case 1800 :
                EBookShelfActivity.checkSyncSetting(activity);
                break;

            case 1900 :
                EBookShelfActivity.downloadFontIfNeeded(activity);
                break;

            case 2000 :
                EBookShelfActivity.runLibrarySync(activity);
                break;

            case 2100 :
                EBookShelfActivity.showRegistryIfNeeded(activity);
                break;

            case 2200 :
                EBookShelfActivity.startLaunchActivity(activity);
                break;

            case 2300 :
                EBookShelfActivity.confirmOptIn(activity);
                break;

            case 2400 :
                EBookShelfActivity.checkPreInstallMigration(activity);
                break;

            case 2500 :
                EBookShelfActivity.resetIdCheck(activity);
                break;

            case 3100 :
                EBookShelfActivity.openMarket(activity);
                break;

            case 3200 :
                EBookShelfActivity.startMigration(activity);
                break;

            case 3300 :
                EBookShelfActivity.finishMigration(activity);
                break;

            case 3400 :
                EBookShelfActivity.startPreInstallMigration(activity);
                break;

            case 3500 :
                EBookShelfActivity.finishPreInstallMigration(activity);
                break;

            case 9998 :
                EBookShelfActivity.finishWithMessage(activity);
                break;

            // msg.obj must be a String, or null, holding the dialog text; arg1 is passed on as the
            // dialog's code together with activity.handler.
            case 9999 :
                activity.showConfirmDialog((String)msg.obj, msg.arg1, activity.handler);
                break;

            // Unknown codes are ignored. Unlike DetailContentHandler, no menu refresh follows a
            // message here.
            default :
                break;
            }
        } catch (Throwable th) {
            // Any Throwable from a step, including a ClassCastException from a non-String msg.obj,
            // ends in the unexpected-error dialog. That dialog carries 9998, the same code this
            // switch handles with finishWithMessage.
            activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
        }

        return;
    }
}
