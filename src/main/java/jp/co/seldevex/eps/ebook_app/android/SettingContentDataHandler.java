/*
 * Handler for the content data settings screen: 1100 shows the migration result, 2100 starts
 * migration, 9998 finishes the activity, and other codes do nothing. A throwable from any case
 * shows an unexpected-error dialog with code 9998 and the activity's handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class SettingContentDataHandler extends Handler {

    final SettingContentDataActivity activity;

    SettingContentDataHandler(SettingContentDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        try {
            switch (message.what) {

            case 1100:

                SettingContentDataActivity.showMigrationResult(activity);
                break;

            case 2100:

                SettingContentDataActivity.startMigration(activity);
                break;

            case 9998:

                activity.finish();
                break;

            default:

            }

        } catch (Throwable e) {

            activity.showConfirmDialog(
                    activity.getString(R.string.h_msg_err_unexpected),
                    9998,
                    activity.handler);
        }
    }
}
