/*
 * Runs a sync in the background while holding a wake lock: it logs in, fetches sync information,
 * applies it and finishes. Cancellation is checked after each step. The Integer result is sent to
 * the handler as a Message whose what is messageWhat, from onPostExecute or, after a cancel, from
 * onCancelled.
 */
package app.mylist.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.ParseFailure;
import app.common.ToggleState;
import app.db.util.WakeLockManager;
import jp.co.seldevex.cipher.CipherUtils;

public class SyncTask extends AsyncTask {
	/**
	 * Aliases for SyncController result codes; RESULT_INITIAL holds until a result arrives.
	 */
	public static final Integer RESULT_INITIAL = SyncController.RESULT_OK;
	public static final Integer RESULT_FAILED = SyncController.RESULT_FAILED;
	public static final Integer RESULT_SKIPPED = SyncController.RESULT_NEEDS_UPDATE;
	public static final Integer RESULT_LOCKED = SyncController.RESULT_NOT_LOGGED_IN;
	public static final Integer RESULT_CANCELLED = SyncController.RESULT_CANCELLED;

	private Integer lastResult = RESULT_INITIAL;
	private Context context = null;
	private Handler handler = null;
	private int messageWhat = 0;

	/**
	 * Settings2 is loaded here so that doInBackground can read the auto-sync setting.
	 */
	public SyncTask(Context context, Handler handler, int messageWhat) {
		super();
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.lastResult = RESULT_INITIAL;

		AppStrings.setContext(context);

		CipherUtils.releaseLock();

		ContentPaths.setContext(this.context);
		Settings2.getInstance().load();
		DeviceInfo.getInstance().init(this.context);
	}

	/**
	 * params[0] must be the user address String, and params[1], if present and non-null, a Boolean
	 * marking an auto sync. Null params report 30081281. An empty array throws at params[0] and
	 * reports 30083481.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		Integer result = SyncController.RESULT_OK;

		SyncController controller = new SyncController(context);
		if (params == null) {
			controller.showError(30081281);
			result = RESULT_FAILED;
		} else {
			// 同期ロック獲得と開放
			WakeLockManager wakeLockManager = new WakeLockManager(context);
			try {
				wakeLockManager.acquire();
				String userAddress = (String) params[0];
				boolean autoSyncWithinList = false;
				if (params.length > 1 && params[1] != null) {
					autoSyncWithinList = (Boolean) params[1];
				}
				Settings2 settings = Settings2.getInstance();
				// An auto sync with the setting OFF skips login and returns RESULT_OK.
				if (autoSyncWithinList && settings.getAutoSync() == ToggleState.OFF) {
					// 自動同期時の終了
				} else {
					// 同期ログイン
					controller.login(userAddress);
					if (isCancelled()) {
						result = RESULT_CANCELLED;
					} else {
						// 同期情報取得
						controller.fetchSyncInfo();
						if (isCancelled()) {
							result = RESULT_CANCELLED;
						} else {
							// 同期情報反映
							controller.applySync();
							if (isCancelled()) {
								result = RESULT_CANCELLED;
							} else {
								result = controller.finish();
							}
						}
					}
				}
			} catch (ParseFailure e) {
				controller.showError(e.getErrorCode());
				// Only code 30213121 maps to RESULT_LOCKED; every other code gives RESULT_FAILED.
				result = e.getErrorCode() == 30213121 ? RESULT_LOCKED : RESULT_FAILED;
			} catch (Throwable t) {
				controller.showError(30083481);
				result = SyncController.RESULT_FAILED;
			} finally {
				wakeLockManager.release();
			}
		}

		return result;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so the handler gets
	 * RESULT_CANCELLED.
	 */
	@Override
	protected void onCancelled() {
		this.lastResult = RESULT_CANCELLED;

		Message message = handler.obtainMessage(messageWhat, lastResult);
		handler.sendMessage(message);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.lastResult = (Integer) result;

		Message message = this.handler.obtainMessage(messageWhat, lastResult);
		this.handler.sendMessage(message);
	}

	@Override
	protected void onPreExecute() {
	}
}
