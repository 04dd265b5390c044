/*
 * Carries out every popup change posted by SyncPopupWindow and its helpers, on the looper of the
 * thread that built it. While the service or SyncAction is busy, ID_REFRESH shows the status text.
 * It also stores end and error texts chosen from getRemaining() in the popup's fields, opens the
 * popup when registration allows and starts a one-second ID_STOP poll. ID_STOP repeats while work
 * continues; once it ends, it picks a final text from the stored fields and passes it to
 * showMessageThenDismiss.
 */
package jp.co.seldevex.eps.ebook_app.android.view;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import app.common.AppStrings;
import app.common.RegistrationState;
import app.book.font.Settings2;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/** 同期ハンドラ */
class SyncHandler extends Handler {
	final SyncPopupWindow popup;

	SyncHandler(SyncPopupWindow popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case SyncPopupWindow.ID_CHANGE_MSG: // 表示メッセージ変更
				if (msg.obj instanceof String) {
					popup.setMessage((String) msg.obj);
				}
				break;
			case SyncPopupWindow.ID_DISMISS:
				if (popup.isShowing()) {
					popup.dismiss();
					popup.initView();
				}
				break;
			case SyncPopupWindow.ID_REFRESH:
				boolean show = false;
				boolean busy = DownloadServiceClient.isBusy();

				if (!busy) {
					boolean running = SyncAction.isRunning();
					busy = running ? running : busy;
				}

				if (!busy) { // 実行中でなければ何もしない
					break;
				}
				
				String msgsync = popup.getStatusMessage();

				// A null status keeps the current text, and the stored end and error texts keep
				// the values from an earlier refresh.
				if (msgsync != null) { // 非表示指定ならば null
					popup.setMessage(msgsync);
					popup.endMessage = "";
					popup.endDetailMessage = "";
					popup.errorTitle = "";
					popup.errorMessage = "";
					popup.delayMillis = 0;

					// The fields were reset just above, so cases that break at once leave empty
					// texts and a zero delay; 32, for instance, fills all four texts and delays
					// the dismiss by 3000 ms.
					switch (DownloadServiceClient.getRemaining()) {
					case 1:
						break;
					case 2:
						popup.endMessage = AppStrings.getString(R.string.h_sync_msg_end_3);
						popup.delayMillis = 3000;
						break;
					case 4:
						popup.endMessage = AppStrings.getString(R.string.h_sync_msg_end_3);
						popup.errorTitle = AppStrings.getString(R.string.h_sync_msg_error_3);
						popup.errorMessage = AppStrings.getString(R.string.h_sync_msg_error_4);
						popup.delayMillis = 3000;
						break;
					case 8:
					case 16:
						break;
					case 32:
					case 64:
						popup.endMessage = AppStrings.getString(R.string.h_sync_msg_end_1);
						popup.endDetailMessage = AppStrings.getString(R.string.h_sync_msg_end_2);
						popup.errorTitle = AppStrings.getString(R.string.h_sync_msg_error_1);
						popup.errorMessage = AppStrings.getString(R.string.h_sync_msg_error_2);
						popup.delayMillis = 3000;
						break;
					case 128:
						popup.endMessage = AppStrings.getString(R.string.h_sync_msg_end_3);
						popup.errorTitle = AppStrings.getString(R.string.h_sync_msg_error_3);
						popup.errorMessage = AppStrings.getString(R.string.h_sync_msg_error_4);
						popup.delayMillis = 3000;
						break;
					case 256:
						break;
					default:
						popup.endMessage = AppStrings.getString(R.string.h_sync_msg_end_3);
						popup.endDetailMessage = AppStrings.getString(R.string.h_sync_msg_end_2);
						popup.errorTitle = AppStrings.getString(R.string.h_sync_msg_error_3);
						popup.errorMessage = AppStrings.getString(R.string.h_sync_msg_error_4);
						popup.delayMillis = 3000;
						break;
					}
				}

				// The popup is shown only when the registration state is not UNREGISTERED;
				// removing a pending ID_DISMISS keeps an already visible popup open for the new
				// run.
				if (Settings2.getInstance().getRegistState() != RegistrationState.UNREGISTERED) {
					show = popup.handler.hasMessages(SyncPopupWindow.ID_DISMISS); // 閉じる予約があれば取り消して表示を続ける
					popup.handler.removeMessages(SyncPopupWindow.ID_DISMISS);
					popup.cancelButton.setEnabled(true);

					if (!popup.isShowing() && popup.anchorView != null) {
						popup.showAtLocation(popup.anchorView, Gravity.BOTTOM, 0, 0); // ポップアップ
						show = true;
					}
				}

				// show is true only when a dismiss was cancelled or the popup was just opened, so
				// an open popup with no pending dismiss gets no second ID_STOP poll.
				if (show) {
					popup.handler.sendEmptyMessageDelayed(SyncPopupWindow.ID_STOP, 1000); // 完了判断
				}
				break;
			case SyncPopupWindow.ID_STOP:
				busy = DownloadServiceClient.isBusy();

				if (!busy) {
					boolean running = SyncAction.isRunning();
					busy = running ? running : busy;
				}
				
				if (busy) { // 引き続き実行中
					msgsync = popup.getStatusMessage();

					if (msgsync != null) {
						popup.setMessage(msgsync);
					}
					popup.handler.sendEmptyMessageDelayed(SyncPopupWindow.ID_STOP, 1000);
					break;
				}

				String msgstop;

				// For 4, 32, 64 and 128 the text depends on SyncAction.getPhase(): 0 gives the end
				// text, the listed codes give the error or detail text, and any other code shows
				// the error title with the code in hex, e.g. 255 adds "(ff)".
				switch (DownloadServiceClient.getRemaining()) {
				case 4:
				case 32:
				case 64:
				case 128:
					int code = SyncAction.getPhase();

					switch (code) {
					case 0:
						msgstop = popup.endMessage;
						break;
					case 22282497:
					case 22479107:
					case 22544643:
					case 22610177:
						msgstop = popup.errorMessage;
						break;
					case 22479106:
					case 22544642:
						msgstop = popup.endDetailMessage;
						break;
					default:
						msgstop = popup.errorTitle + "(" + Integer.toHexString(code) + ")";
						break;
					}
					break;
				default:
					msgstop = popup.endMessage;
					break;
				}

				// A blank text leaves the current message in place; the delay is the one stored by
				// the last ID_REFRESH.
				popup.showMessageThenDismiss(popup.delayMillis, msgstop);
				break;
			case SyncPopupWindow.ID_CANCEL:
				// A separate thread is needed because SyncCancelTask sleeps in a loop until the
				// service is idle, which would block this handler's thread.
				new Thread(new SyncCancelTask(popup)).start();
				break;
			}
		} catch (Throwable ignore) {} // 例外はすべて握りつぶす
	}
}
