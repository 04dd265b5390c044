package jp.co.seldevex.eps.ebook_app.migration.service;

import android.os.Binder;

/**
 * ローカルバインダクラス.<br>
 */
public class LocalBinder extends Binder {
	/** サービス */
	final MigrationService service;

	/**
	 * コンストラクタ.<br>
	 * 本クラスのコンストラクタです。<br>
	 * 
	 * @param service
	 *            サービス
	 */
	public LocalBinder(MigrationService service) {
		super();
		// サービス
		this.service = service;
	}

	/**
	 * サービス取得.<br>
	 * サービスを返します。<br>
	 * 
	 * @return サービス 
	 */
	public MigrationService getService() {
		// Lets a client in the same process call the service directly. The reference is fixed at
		// construction.
		return service;
	}
}
