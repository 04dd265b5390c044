/*
 * Bound service that owns at most one current downloader, chosen by a mode number in createTask,
 * plus an optional BrowseLimitChecker monitor. Callers create a task, configure it through the
 * setter methods, and then call start(). Nearly every method forwards to the task and returns a
 * fixed default or error code when no task exists. stop() cancels work but keeps the references,
 * while reset() drops the task and monitor and replaces the TaskCounter. The counter is static, so
 * it is shared by every instance and by beginSession() and endSession().
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.db.util.TaskCounter;

import java.util.List;
import java.util.Map;

/**
 * ダウンロードサービス.
 */
public class DownloadService extends Service {

	/** 実行中のダウンローダ */
	private DownloadApi task = null;
	/** 監視処理 */
	private BrowseLimitChecker monitor = null;
	/** モード */
	private int downloadMode = 0;
	/** バインダ */
	private IBinder binder = null;
	/** ﾀｽｸｶｳﾝﾀ */
	private static TaskCounter tracker = null;

	/**
	 * コンストラクタ.
	 */
	public DownloadService() {
		this.binder = new ServiceBinder(this);
	}

	/**
	 * タスクカウンタを取得します.
	 */
	public static void beginSession() throws RemoteException {
		// Until reset() has created the counter, this method and endSession() do nothing.
		if (tracker != null) {
			tracker.enter();
		}
	}

	/**
	 * タスクカウンタを解放します.
	 */
	public static void endSession() throws RemoteException {
		if (tracker != null) {
			tracker.release();
		}
	}

	/**
	 * ﾓｰﾄﾞ取得.
	 * @return 有効なﾓｰﾄﾞ
	 */
	public int getMode() throws RemoteException {
		// A mode is reported only while a task exists. reset() and a failed createTask() clear the
		// task and the mode together.
		if (task == null) {
			return 0;
		} else {
			return this.downloadMode;
		}
	}

	/**
	 * Activityバインド.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * 終了.
	 * @return 終了結果
	 */
	public boolean stop() throws RemoteException {
		// The task and monitor stay referenced after stopping, so the getters keep reporting their
		// last state until reset() or createTask() replaces them.
		if (task != null) {
			this.task.cancel();
		}
		if (monitor != null) {
			monitor.cancelAndJoin();
		}
		return true;
	}

	/**
	 * ﾘｾｯﾄ.
	 * @return リセット結果
	 */
	public boolean reset() throws RemoteException {
		// Only references are dropped here; a task that is still running is not cancelled, which
		// is what stop() does. A fresh TaskCounter replaces the static one, so enters made on the
		// old counter are no longer tracked.
		this.task = null;
		this.downloadMode = 0;
		this.monitor = null;
		tracker = new TaskCounter();
		tracker.reset();
		return true;
	}

	/** ダウンローダの結果値取得. */
	public int checkPath(String path) throws RemoteException {
		if (task == null) {
			return 0;
		} else {
			return task.getErrorCode(path);
		}
	}

	/** ステータス取得. */
	public int getStatus(String path) throws RemoteException {
		if (task == null) {
			return 0;
		} else {
			return task.getStatus(path);
		}
	}

	/** ストレージタイプ取得. */
	public int getStorageType(String storageType) throws RemoteException {
		// These defaults match what BaseDownloader.reset() assigns, so callers see the same values
		// whether or not a task exists.
		return task == null ? StorageLocation.SD.getValue() : task.getStorageType(storageType);
	}

	/** チェック結果取得. */
	public int getCheckResult(String codeName) throws RemoteException {
		return task == null ? PurchaseFlag.NO.getValue() : task.getCheckResult(codeName);
	}

	/** 中断. */
	public int pause() throws RemoteException {
		return task == null ? 22085633 : task.pause();
	}

	/**
	 * タイトル
	 * @param path
	 * @return
	 */
	public String getUrl(String path) throws RemoteException {
		if (task == null) {
			return null;
		} else {
			return task.getFileName(path);
		}
	}

	/**
	 * ダウンローダのタイトル取得.
	 */
	public String getTitle(String path) throws RemoteException {
		if (task == null) {
			return null;
		} else {
			// The cast throws ClassCastException if the current task is not a BaseDownloader.
			return ((BaseDownloader) task).title;
		}
	}

	/**
	 * 進捗.
	 */
	public int getPendingCount() throws RemoteException {
		if (task == null) {
			return 0;
		} else {
			return task.getPendingCount();
		}
	}

	/**
	 * 進捗.
	 */
	public long getTotalSize(String path) throws RemoteException {
		if (task == null) {
			return 0;
		} else {
			return task.getCompletedBytes(path);
		}
	}

	/**
	 * 進捗.
	 */
	public long getDownloadedSize(String path) throws RemoteException {
		if (task == null) {
			return 0;
		} else {
			return task.getSizeOf(path);
		}
	}

	/**
	 * 進捗.
	 */
	public String getLocalPath(String path) throws RemoteException {
		if (task == null) {
			return null;
		} else {
			return task.getMessage(path);
		}
	}

	/**
	 * ダウンローダの結果コード取得.
	 */
	public int getResultCode() throws RemoteException {
		if (task == null) {
			return 0;
		} else {
			return ((BaseDownloader) task).resultCode;
		}
	}

	/**
	 * エラーコード.
	 */
	public int addTaskList(List info) throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			return task.setItems(info);
		}
	}

	/**
	 * エラーコード.
	 */
	public int removeTask(String bookId) throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			return task.cancelItem(bookId);
		}
	}

	/**
	 * エラーコード.
	 */
	public int addNamedTask(String path, String filter) throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			return task.setCredentials(path, filter);
		}
	}

	/**
	 * エラーコード.
	 */
	public int setFilePath(String filePath) throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			return task.setAppId(filePath);
		}
	}

	/**
	 * エラーコード.
	 */
	public int addTasks(Map props) throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			return task.setParams(props);
		}
	}

	/**
	 * エラーコード.
	 */
	public int setFilePaths(List path) throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			int result = 0;
			// Each path goes to setAppId in order, and the loop stops at the first nonzero code.
			// An empty list returns 0, and an element that is not a String throws
			// ClassCastException. With BaseDownloader's setAppId each call overwrites filePath, so
			// ["a", "b"] leaves "b".
			for (String key : (List<String>) path) {
				result = task == null ? 22085633 : task.setAppId(key);
				if (result != 0) {
					break;
				}
			}
			return result;
		}
	}

	/** 進行中かを取得します.
	 * @return 進行中かの結果
	 */
	public boolean isRunning() throws RemoteException {
		return task == null ? false : task.isRunning();
	}

	/** 稼働中のﾓｰﾄﾞを取得します.
	 * @return 稼働中のﾓｰﾄﾞ 稼働していない場合0
	 */
	public int getActiveMode() throws RemoteException {
		if (task == null) {
			return 0;
		} else if (task.isRunning()) {
			// isRunning() is the in-progress test here. In BaseDownloader it is true only
			// between start() and the end of run().
			return task != null ? this.downloadMode : 0;
		} else {
			return 0;
		}
	}

	/**
	 * 監視処理停止.
	 * @return 終了結果
	 */
	public int stopMonitor() throws RemoteException {
		if (monitor != null) {
			this.monitor.cancelAndJoin();
		}
		return 0;
	}

	/**
	 * 監視処理開始.
	 * @return 終了結果
	 */
	public int startMonitor() throws RemoteException {
		// A monitor that is still running is kept; otherwise a new one is built on the application
		// context and launched.
		if (monitor == null || !monitor.isRunning()) {
			this.monitor = null;
			Context context = this.getApplicationContext();
			this.monitor = new BrowseLimitChecker(context);
			this.monitor.launch();
		}
		return 0;
	}

	/** 一覧を取得します.
	 * @return 一覧
	 */
	public List getItems() throws RemoteException {
		if (task == null) {
			return null;
		} else {
			return task.getItems();
		}
	}

	/**
	 * 開始.
	 */
	public int start() throws RemoteException {
		if (task == null) {
			return 22085633;
		} else {
			return task.startTask();
		}
	}

	/**
	 * ファイルパス取得.
	 */
	public String getFilePath() throws RemoteException {
		if (task == null) {
			return null;
		} else {
			return task.getResultCode();
		}
	}

	/** ﾓｰﾄﾞのﾀｽｸを作成します.
	 * @param downloadMode ﾓｰﾄﾞ
	 * @return 作成結果
	 */
	public int createTask(int downloadMode) throws RemoteException {
		// 既に進行中か
		if (this.task == null ? false : this.task.isRunning()) {
			return 22085635;
		}
		// dispose
		this.task = null;
		// Clearing the task and mode before the switch means that an unknown mode leaves no task
		// and mode 0, so getMode() reports 0 and the error code is returned.
		this.downloadMode = 0;
		switch (downloadMode) {
		case 1:
			this.task = new BookDownloadTask(this.getApplicationContext());
			break;
		case 2:
		// Modes 2 and 768 both build a BookDownloadManager, but the stored mode keeps the value
		// that was passed, so getMode() still tells them apart.
		case 768:
			this.task = new BookDownloadManager(this.getApplicationContext());
			break;
		case 4:
			this.task = new SyncWorker(this.getApplicationContext());
			break;
		case 32:
			this.task = new RegistrationCheckTask(this.getApplicationContext());
			break;
		case 64:
			this.task = new LicenseCheckTask(this.getApplicationContext());
			break;
		case 128:
			this.task = new ContentImporter(this.getApplicationContext());
			break;
		case 256:
			this.task = new StatusRequestTask(this.getApplicationContext());
			break;
		case 512:
			this.task = new BookSmartDownloadTask(this.getApplicationContext());
			break;
		default:
			break;
		}
		if (this.task == null) {
			return 22085633;
		} else {
			// The mode is stored only once a task exists, and reset() then puts the new task's
			// fields in their starting state; for example, createTask(64) gives a LicenseCheckTask
			// and getMode() returns 64.
			this.downloadMode = downloadMode;
			// 初期化
			this.task.reset();
			return 0;
		}
	}

}
