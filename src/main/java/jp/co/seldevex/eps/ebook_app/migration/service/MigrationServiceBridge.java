/*
 * Keeps one MigrationService in static fields so static callers can reach it. Status queries and
 * migration starts are forwarded to that service, and fixed codes or defaults are returned while
 * none is attached. attach() sets the service together with a fresh TaskCounter, and reset() and
 * clear() drop both, so the counter is non-null whenever the service is. The query and start
 * methods are static synchronized, so they run one at a time under the class lock. attach, reset,
 * clear, runTracked and releaseService take no lock.
 */
package jp.co.seldevex.eps.ebook_app.migration.service;

import app.db.util.TaskCounter;

/**
 * データ移行サービス[ブリッジ].<br>
 */
public class MigrationServiceBridge {
	
	/** 接続中のサービス */
	private static MigrationService service = null;
	/** タスクカウンタ */
	private static TaskCounter tracker = null;

	/**
	 * タスクカウンタを取得・解放してサービスの接続を確認します.<br>
	 *
	 * @return エラーコード
	 */
	public static int runTracked() {
		if (service == null) {
			return 28312065;
		} else {
			// The counter is entered and released around no work, so this call only confirms that
			// a service is attached and then returns 0.
			tracker.enter();
			int res = 0;
			tracker.release();
			return res;
		}

	}

	/**
	 * サービスを取り外します.<br>
	 */
	public static void reset() {
		service = null;
		tracker = null;
	}

	/**
	 * サービスを設定し、タスクカウンタを初期化します.<br>
	 *ｺｰﾙﾊﾞｯｸ用
	 */
	public static void attach(MigrationService service) {
		MigrationServiceBridge.service = service;
		tracker = new TaskCounter();
		tracker.reset();
	}

	/**
	 * ユーザ移行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return ユーザ移行結果
	 */
	synchronized
	public static int queryUserResult() {
		if (service == null) {
			return 0;
		} else {
			return service.getUserResult();
		}
	}

	/**
	 * 書籍移行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return 書籍移行結果
	 */
	synchronized
	public static int queryBookResult() {
		if (service == null) {
			return 0;
		} else {
			return service.getBookResult();
		}
	}

	/**
	 * 書籍個別設定移行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return 書籍個別設定移行結果
	 */
	synchronized
	public static int querySettingResult() {
		// Unlike the other queries, this one returns an error code instead of 0 when no service is
		// attached.
		if (service == null) {
			return 28312577;
		} else {
			return service.getSettingResult();
		}
	}

	/**
	 * 移行後掃除状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return 移行後掃除結果
	 */
	synchronized
	public static int queryCleanupResult() {
		if (service == null) {
			return 0;
		} else {
			return service.getCleanupResult();
		}
	}

	/** 実行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * 
	 * @return 実行状態 サービスが無い場合false
	 */
	synchronized
	public static boolean queryFinished() {
		if (service == null) {
			return false;
		} else {
			return service.isFinished();
		}
	}

	/** ユーザ移行開始.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * 
	 * @return エラーコード
	 */
	synchronized
	public static int startMigration() {
		if (service == null) {
			return 28312321;
		} else {
			return service.startUserMigration();
		}
	}

	/** 書籍移行開始.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * 
	 * @return エラーコード
	 */
	synchronized
	public static int startBookMigration() {
		if (service == null) {
			return 28312833;
		} else {
			return service.startBookMigration();
		}
	}

	/** 書籍個別設定移行開始.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * 
	 * @return エラーコード
	 */
	synchronized
	public static int startPreInstallMigration() {
		if (service == null) {
			return 28313089;
		} else {
			return service.startSettingMigration();
		}
	}

	/**
	 * サービスを解放します.<br>
	 * @return エラーコード
	 */
	public static int releaseService() {
		if (service == null) {
			return 28311809;
		} else {
			tracker.enter();
			int res = 0;
			// The service and the counter both stay attached afterwards; the service only drops
			// its runner when that runner is idle, so later queries still reach it.
			service.release();
			tracker.release();
			return res;
		}
	}

	/**
	 * サービスを取り外します.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 */
	public static void clear() {
		service = null;
		tracker = null;
	}

}
