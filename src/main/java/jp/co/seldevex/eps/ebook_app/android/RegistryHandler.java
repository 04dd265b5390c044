/*
 * Main-thread handler for the registry screen that maps message codes to the activity's static
 * helpers. Code 1100 opens member registration, 1200 opens device registration, 1400 skips, 9998
 * saves the next check and finishes, and 9999 shows a confirm dialog. Unknown codes are ignored.
 * Any throwable instead shows an unexpected-error dialog with code 9998 and the activity's
 * handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * <p>端末登録画面のハンドラです。</p>
 *
 */
class RegistryHandler extends Handler {

    final RegistryActivity activity;

    /**
     * コンストラクタです。
     * @param registry 端末登録画面
     */
    RegistryHandler(RegistryActivity registry) {
        this.activity = registry;
    }

    @Override
    public void handleMessage(Message message) {

        try {
            switch (message.what) {

            case 1100:

                RegistryActivity.openMemberRegistry(activity);

                break;

            case 1200:

                RegistryActivity.openDeviceRegistry(activity);

                break;

            case 1400:

                RegistryActivity.skipRegistry(activity);

                break;

            case 9998:

                RegistryActivity.saveNextCheckAndFinish(activity);

                break;

            case 9999:

                // obj must be a String and arg1 is passed as the dialog's code; a non-String obj
                // throws ClassCastException, which the catch below turns into the error dialog.
                activity.showConfirmDialog((String) message.obj, message.arg1, activity.handler);
                break;

            default:

                // ignore
            }

        } catch (Throwable e) {

            activity.showConfirmDialog(
                    activity.getString(R.string.h_msg_err_unexpected),
                    9998,
                    activity.handler);
        }
    }
}
