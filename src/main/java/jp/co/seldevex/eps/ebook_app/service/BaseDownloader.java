/*
 * Base for download tasks that each run on their own thread. One task's state is kept in protected
 * fields that subclasses fill, and the DownloadApi getters return those fields, ignoring their key
 * argument. Progress from the download package arrives through onProgress and onResult. It is
 * forwarded, tagged with taskId, to the listener set by setDownloadListener, with byte counts
 * turned into a percentage. The optional DownloadApi operations do nothing by default and return 0
 * or null. reset() restores the field defaults and is run by the Context constructor.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.common.DeviceInfo;
import app.common.DownloadState;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.crypto.stream.BookServiceClient;

import java.util.List;
import java.util.Map;

import jp.co.seldevex.eps.ebook_app.service.download.DownloadResult;

/**
 * ダウンロード基底クラス.<br>
 *
 */
public abstract class BaseDownloader extends Thread
implements DownloadApi, jp.co.seldevex.eps.ebook_app.service.download.DownloadListener {

	protected Context context = null;
	/** 通信要求Ctrl */
	protected BookServiceClient request = null;
	/** リスナ */
	protected DownloadListener listener = null;
	/** タスクID */
	protected int taskId = 0;

	// ステータス
	protected int status;

	// total
	protected long totalSize;

	// 取得サイズ
	protected long downloadedSize;

	// レスポンス本文
	protected String responseBody;

	// ストレージタイプ
	protected int storageType;

	// 出力ファイルパス
	protected String filePath;

	// 結果コード
	protected int resultCode;

	// 配備先URL
	protected String url;

	// 結果
	protected int checkResult;

	// タイトル
	protected String title;

	// ローカルパス
	protected String localPath;
	// キャンセルフラグ
	protected boolean cancelled;

	/**
	 * タスクID指定コンストラクタ
	 */
	public BaseDownloader(int taskId) {
		super();
		// This constructor sets no context and does not call reset(), so the fields keep Java
		// defaults (0, false, null) rather than the values reset() assigns.
		this.taskId = taskId;
		request = new BookServiceClient();
	}
	
	/**
	 * コンストラクタ
	 */
	public BaseDownloader(Context context) {
		super();
		request = new BookServiceClient();
		this.context = context;
		this.reset();
	}

	// 既定では何もしません.
	@Override
	public int setParams(Map param) {
		return 0;
	}

	// 既定では何もしません.
	@Override
	public int setCredentials(String key, String value) {
		return 0;
	}

	// 既定では何もしません.
	@Override
	public int setItems(List items) {
		return 0;
	}

	// 既定では0を返します.
	@Override
	public int getErrorCode(String key) {
		return 0;
	}

	// リスナを設定します.
	public int setDownloadListener(DownloadListener listener) {
		this.listener = listener;
		return 0;
	}

	// 既定では何もしません.
	@Override
	public int pause() {
		return 0;
	}

	// 既定では何もしません.
	@Override
	public int cancelItem(String bookId) {
		return 0;
	}

	// 既定では0を返します.
	@Override
	public int getPendingCount() {
		return 0;
	}

	// 取得サイズ取得.
	@Override
	public long getSizeOf(String key) {
		return downloadedSize;
	}

	// 進捗をリスナへ通知します.
	@Override
	public void onProgress(jp.co.seldevex.eps.ebook_app.service.download.DownloadProgress state) {
		// 委譲
		if (listener != null) {
				DownloadState downloadState =  state.getStatus();
				long downloaded = state.getDownloaded();
				long total = state.getTotal();
				// A zero total yields 0 instead of dividing by zero.
				int progress = total != 0 ? (int)((downloaded * 100) / total) : 0;
				// Example: 250 of 1000 bytes gives 25000 / 1000 = 25; the product is computed in
				// long before the cast to int.
				listener.onProgress(taskId, new DownloadProgress(downloadState, progress));
		}
	}

	// 完了通知です.
	@Override
	public void onResult(DownloadResult result) {
		// 委譲します
		DownloadListener listener = this.listener;
		// Reading the field once means that a listener cleared by another thread between the check
		// and the call cannot cause a NullPointerException.
		if (listener != null) {
			listener.onResult(taskId, result);
		}
	}

	// ステータス取得.
	@Override
	public int getStatus(String key) {
		return this.status;
	}

	// 出力ファイルパス取得.
	@Override
	public String getResultCode() {
		return this.filePath;
	}

	// 状態を初期化します.
	@Override
	public int reset() {
		// taskId, context, request and listener are left untouched, so a reset task keeps
		// reporting to the same listener under the same id.
		this.cancelled = false;
		this.filePath = null;
		this.status = 0;
		this.totalSize = 0;
		this.downloadedSize = 0;
		this.responseBody = null;
		this.storageType = StorageLocation.SD.getValue();
		this.resultCode = 0;
		this.url = null;
		this.checkResult = PurchaseFlag.NO.getValue();
		this.title = null;
		this.localPath = null;
		return 0;
	}

	// スレッドが開始済みかつ未終了かを返します.
	@Override
	public boolean isRunning() {
		// NEW means start() has not been called and TERMINATED means run() has returned; RUNNABLE,
		// BLOCKED, WAITING and TIMED_WAITING all count as running.
		Thread.State state = this.getState();
		if (state.equals(Thread.State.NEW)) {
			return false;
		} else if (state.equals(Thread.State.TERMINATED)) {
			return false;
		} else {
			return true;
		}
	}

	// total取得.
	@Override
	public long getCompletedBytes(String key) {
		return this.totalSize;
	}

	// 配備先URL取得.
	@Override
	public String getFileName(String key) {
		return this.url;
	}

	// ローカルパス取得.
	@Override
	public String getMessage(String key) {
		return this.localPath;
	}

	// 既定ではnullを返します.
	@Override
	public List getItems() {
		return null;
	}

	// 結果取得.
	@Override
	public int getCheckResult(String key) {
		return this.checkResult;
	}

	// ストレージタイプ取得.
	@Override
	public int getStorageType(String key) {
		return this.storageType;
	}

	// 出力ファイルパスを設定します.
	@Override
	public int setAppId(String filePath) {
		this.filePath = filePath;
		return 0;
	}

	/** ﾈｯﾄﾜｰｸ状態確認します.<br>
	 * 
	 * @return 0 正常 それ以外 エラーコード
	 */
	protected int checkNetwork() {
		// Airplane mode is tested first, so its code is returned even when the device is also
		// disconnected.
		DeviceInfo di = DeviceInfo.getInstance();
		// チェック
		if (di.isAirplaneModeOn()) {
			return 22085889;
		} else if (!di.isConnected()) {
			return 22085890;
		} else {
			return 0;
		}
	}
}
