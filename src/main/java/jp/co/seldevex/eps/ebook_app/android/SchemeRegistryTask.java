/*
 * Background registration for SchemeActivity: sends the user id, password and registry code to the
 * registration URL and reports the result to handler5. A nonzero status becomes a ParseFailure
 * caught below, so there is one success path and one failure path, and each clears sessions and
 * cache. Both paths queue their result message before the finally block queues 2200, so handler5
 * receives the result first.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import app.download.helper.ContentStore;
import app.common.AppStrings;
import app.common.ParseFailure;
import app.resource.AppConstants;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

class SchemeRegistryTask implements Runnable {
    final SchemeActivity activity;

    @Override
    public void run() {
        try {

            String userId = this.activity.userId;
            String userPassword = this.activity.userPassword;
            String registryCode = this.activity.registryCode;
            int status = ServerApi.registerUser(AppStrings.getString(AppConstants.h_url_app_regist), userId, userPassword, registryCode);
            // Only status 0 counts as success; any other status is thrown as a ParseFailure built
            // from it.
            if (status != 0) {
                ParseFailure failure = new ParseFailure(status);
                throw failure;
            }
            SyncAction.clearFlags();

            // Failures in this block are swallowed, so clearCache and the success message still
            // follow.
            try {
                DownloadServiceClient.clearSessions();
                ContentStore.ensureDefaultRecord(this.activity);
            } catch (Throwable ignored) {
            }

            DownloadServiceClient.clearCache();
            // 登録完了メッセージ表示
            String msgSchemeRegistered = this.activity.getString(R.string.h_msg_registry_success);
            // Code 2300 carries 1600 in arg1 and the success text in obj.
            Message completeMessage2 = this.activity.handler5.obtainMessage(2300,
                    1600, 0, msgSchemeRegistered);
            this.activity.handler5.sendMessage(completeMessage2);
        } catch (ParseFailure ex2) {
            DownloadServiceClient.clearSessions();
            // 登録失敗メッセージ表示
            int msgCode = ex2.getErrorCode();
            // The error text is looked up from the code carried by the caught failure.
            String msgStr = ContentStore.getRegistrationErrorMessage(
                    this.activity, msgCode);
            // for this error code the message is sent without text
            boolean instanceEq = msgCode == 23134513;
            Message errorMessage = ((instanceEq) ? this.activity.handler5
                    .obtainMessage(1600) : this.activity.handler5.obtainMessage(2300,
                    1600, 0, msgStr));
            this.activity.handler5.sendMessage(errorMessage);
            DownloadServiceClient.clearCache();
        } finally {
            // Sent after success and after a ParseFailure, and also when any other exception
            // leaves run.
            this.activity.handler5.sendEmptyMessage(2200);
        }
    }

    SchemeRegistryTask(SchemeActivity activity) {
        this.activity = activity;
    }
}
