package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import jp.booksmart.bookers.R;
import app.common.AppStrings;
import app.common.ParseFailure;
import app.resource.AppConstants;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

/**
 * Executes server communication for the release (deregistration) request and updates the UI on completion.
 */
class ReleaseRunnable implements Runnable {

	final ReleaseActivity activity;

	ReleaseRunnable(ReleaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Execute the release request and publish feedback to the handler.
	 */
	@Override
	public void run() {

		try {
			// A nonzero status becomes a ParseFailure, so it goes through the same error mapping
			// as thrown failures.
			int status = ServerApi.queryState(AppStrings.getString(AppConstants.h_url_app_remove));
			if (status != 0) {
				throw new ParseFailure(status);
			}

			// Success path.
			Message m = activity.handler.obtainMessage(9999, 9998, 0,
					activity.getString(R.string.h_msg_release_success));
			activity.handler.sendMessage(m);

		} catch (ParseFailure e) {

			// Release request failed – raise the matching error dialog.
			DownloadServiceClient.clearSessions();

			int code = e.getErrorCode();
			String msg;

			// Each known code picks its message resource; unknown codes fall to the default
			// branch.
			switch (code) {

			case 23134465:
			case 23134481:
			case 23134497:
			case 23134500:
			case 23134501:
			case 23134513:
				msg = buildMessage(R.string.h_msg_fail_user_auth_rel, code);
				break;

			case 23134502:
				msg = buildMessage(R.string.h_msg_fail_over_auth, code);
				break;

			case 22742018:
				msg = buildMessage(R.string.h_msg_fail_network_off, code);
				break;

			case 22742019:
				msg = buildMessage(R.string.h_msg_fail_network_outer, code);
				break;

			default:
				// Codes whose bits above the low 12 equal 23334912 carry a status in the low 12
				// bits. For example, 23334912 + 404 = 23335316 formats 404.
				if ((code & 0xfffff000) == 23334912) {
					msg = String.format(AppStrings.getString(R.string.h_msg_fail_http_status), code & 0xfff);
				} else {
					msg = buildMessage(R.string.h_msg_fail_user_auth_rel, code);
				}
			}

			// Success and failure both post 9999 with arg1 9998, so one dialog path handles either
			// result.
			Message m = activity.handler.obtainMessage(9999, 9998, 0, msg);
			activity.handler.sendMessage(m);

			// clearCache runs only after a failure.
			DownloadServiceClient.clearCache();

		} finally {

			// The progress dialog is dismissed on every path, including unexpected exceptions.
			activity.dismissProgress();
		}
	}

	/**
	 * Builds the error message via AppActions.
	 *
	 * @param resourceId message string resource id
	 * @param errorCode error id to surface to the user
	 * @return formatted message string
	 */
	private String buildMessage(int resourceId, int errorCode) {
		String str = AppStrings.getString(resourceId);
		return AppActions.buildErrorMessage(activity, str, errorCode, null);
	}
}
