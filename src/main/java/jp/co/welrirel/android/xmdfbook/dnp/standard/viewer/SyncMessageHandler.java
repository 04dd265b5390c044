package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 同期中の状態表示用のメッセージ処理ハンドラクラス.<br>
 */
class SyncMessageHandler extends Handler {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	SyncMessageHandler(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * 同期中の状態表示用のメッセージ処理ハンドラ.<br>
	 *
	 * 同期の実行、同期処理の完了、同期処理のキャンセル
	 * を処理する.<br>
	 *
	 * @param message 受信メッセージ
	 */
	@Override
	public void handleMessage(final Message message) {
		// Any Throwable from these calls is caught and logged, so it never reaches the Looper.
		try {
            switch (message.what) {
            case 100001:
                viewerActivity.executeSync();
                break;
            case 100002:
                // For 100002, message.obj must be an Integer. Anything else throws
                // ClassCastException, which the catch logs.
                viewerActivity.finishSync((Integer) message.obj);
                break;
            case 100003:
                viewerActivity.cancelSync(true);
                break;
            default:
                break;
            }
		} catch (Throwable th) {
			// 最小のエラーハンドリング　原因不明のエラーが発生した場合。
			Log.e("SyncMessageHandler", "handleMessage failed: what=" + message.what, th);
		}
	}
}
