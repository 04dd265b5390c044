/*
 * Background task that sends a registration request and reports the outcome through the activity's
 * handler7. A zero status clears the sync flags, runs the registry's follow-up step and posts
 * message 9999 with a success text. A non-zero status becomes a ParseFailure, which clears
 * download sessions and cache and posts one of two messages. For one specific code that message is
 * 1200 with the top page URL; for any other code it is 9999 with an error text. The finally block
 * posts 3200 whether or not the request succeeded.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import app.common.AppStrings;
import app.common.ParseFailure;
import app.download.helper.ContentStore;
import app.resource.AppConstants;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

/*
 * 端末登録を実行するタスクです。
 *
 */
class RegistrationRunnable implements Runnable {

    final StoreRegistryInterface registration;

    RegistrationRunnable(StoreRegistryInterface context) {
        this.registration = context;
    }

    @Override
    public void run() {

        try {

            // The registry fields are passed in order: deviceId, deviceModel and deviceKey become
            // the second, third and fourth arguments of registerUser.
            String didHash = registration.deviceId;
            String dkeyText = registration.deviceModel;
            String emailText = registration.deviceKey;

            String registUrl = AppStrings.getString(AppConstants.h_url_app_regist);

            // 登録リクエスト
            int statusCode = ServerApi.registerUser(registUrl, didHash, dkeyText, emailText);

            // Any non-zero status, with 0 meaning success, is thrown as a ParseFailure so it is
            // handled by the same catch block below.
            if (statusCode != 0) {

                throw new ParseFailure(statusCode);
            }

            //- CLEAR SYNC FLAG
            SyncAction.clearFlags();

            //- AFTER DONE REGISTRATION
            registration.afterRegistry();

            // Message 9999 carries arg1 1000, arg2 0 and the success text as obj.
            Message nextMessage = registration.activity.handler7.obtainMessage(
                    9999,
                    1000,
                    0,
                    registration.activity.getString(R.string.h_msg_registry_success));

            registration.activity.handler7.sendMessage(nextMessage);

        } catch (ParseFailure httpError) {

            DownloadServiceClient.clearSessions();

            int code = httpError.getErrorCode();

            String message = ContentStore.getRegistrationErrorMessage(registration.activity, code);

            int defaultCode = 23134513;

            // Only this one code takes the redirect path with the top page URL; every other code
            // shows the looked-up message.
            boolean instructed = (code == defaultCode);

            Message msg = null;

            if (instructed) {

                // トップページのURLを渡す
                msg = registration.activity.handler7.obtainMessage(
                        1200,
                        registration.activity.getString(AppConstants.h_url_top));

            } else {

                // エラーメッセージを表示する
                msg = registration.activity.handler7.obtainMessage(9999,
                        1000, 0, message);
            }

            registration.activity.handler7.sendMessage(msg);

            DownloadServiceClient.clearCache();

        } finally {

            // Because this is in finally, 3200 is also sent when some other exception escapes the
            // try, and that exception still propagates afterwards.
            registration.activity.handler7.sendEmptyMessage(3200);
        }
    }
}
