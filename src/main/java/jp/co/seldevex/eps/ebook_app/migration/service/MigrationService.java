package jp.co.seldevex.eps.ebook_app.migration.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** データ移行サービス.<br>
 * <br>
 */
public class MigrationService extends Service {

	/** ﾊﾞｲﾝﾀﾞ */
	private IBinder binder = null;
	/** 実行部 */
	private BookMigrationTask runner = null;

	/** コンストラクタ.<br>
	 */
	public MigrationService() {
		// The binder is built once per service instance. Every client that binds gets the same
		// LocalBinder and so reaches this same service.
		this.binder = new LocalBinder(this);
	}

	/** 解放.<br>
	 * @return 結果 true固定
	 */
	public boolean release() {
		// Only the runner reference is dropped, and only when it is not running. Afterwards the
		// status getters report 0 and isFinished() reports false, so a new migration can be started.
		if (runner != null && runner.isRunning()) {
			return true;
		}
		runner = null;
		return true;
	}

	/**
	 * ユーザ移行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return ユーザ移行結果
	 */
	public int getUserResult() {
		// Before any start, or after release(), every status getter reports 0.
		if (runner == null) {
			return 0;
		} else {
			return runner.getProcessed();
		}
	}

	/**
	 * 書籍移行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return 書籍移行結果
	 */
	public int getBookResult() {
		if (runner == null) {
			return 0;
		} else {
			return runner.getStage();
		}
	}

	/**
	 * 書籍個別設定移行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return 書籍個別設定移行結果
	 */
	public int getSettingResult() {
		if (runner == null) {
			return 0;
		} else {
			return runner.getResult();
		}
	}

	/**
	 * 移行後掃除状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 * @return 移行後掃除結果
	 */
	public int getCleanupResult() {
		if (runner == null) {
			return 0;
		} else {
			return runner.getTotal();
		}
	}

	/** 実行状態取得.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 *
	 * @return 実行部の実行状態 実行部が無い場合false
	 */
	public boolean isFinished() {
		if (runner == null) {
			return false;
		} else {
			return runner.isRunning();
		}
	}

	/** ユーザ移行開始.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 *
	 * @return エラーコード
	 */
	public int startUserMigration() {
		// A start is refused while the current runner reports running, so each service drives at
		// most one migration at a time.
		if (this.isFinished()) {
			return 28377089;
		}
		// 実行部
		Context context = getApplicationContext();
		// Each start replaces the runner, so status from an earlier migration can no longer be
		// read.
		this.runner = new BookMigrationTask(context);
		// The argument picks the kind of migration: 0 for users here, 1 for books and 2 for
		// per-book settings below.
		return runner.startTask(0);
	}

	/** 書籍移行開始.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 *
	 * @return エラーコード
	 */
	public int startBookMigration() {
		if (this.isFinished()) {
			return 28377089;
		}
		// 実行部
		Context context = getApplicationContext();
		this.runner = new BookMigrationTask(context);
		return runner.startTask(1);
	}

	/** 書籍個別設定移行開始.<br>
	 *ｺｰﾙﾊﾞｯｸAPI用
	 *
	 * @return エラーコード
	 */
	public int startSettingMigration() {
		if (this.isFinished()) {
			return 28377089;
		}
		// 実行部
		Context context = getApplicationContext();
		this.runner = new BookMigrationTask(context);
		return runner.startTask(2);
	}

	/**
	 * リソースを生成します。
	 */
	@Override
	public void onCreate() {
		// スーパークラスのメソッドをコールします。
		super.onCreate();
	}

	/**
	 * バインドを行います。
	 * LocalBinder のオブジェクトを返します。
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * リソースを解放します。
	 */
	@Override
	public void onDestroy() {
		// スーパークラスのメソッドをコールします。
		super.onDestroy();
	}

	/**
	 * バインドされた Service が再度、接続された時に呼び出されます。
	 */
	@Override
	public void onRebind(Intent intent) {
		// スーパークラスのメソッドをコールします。
		super.onRebind(intent);
	}

	/**
	 * サービス開始時に呼び出されます。
	 */
	@Override
	public void onStart(Intent intent, int startId)	{
		// スーパークラスのメソッドをコールします。
		super.onStart(intent, startId);
	}

	/**
	 * バインドが切断された場合に呼び出されます。
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// スーパークラスのメソッドをコールして処理を移譲します。
		return super.onUnbind(intent);
	}

}
