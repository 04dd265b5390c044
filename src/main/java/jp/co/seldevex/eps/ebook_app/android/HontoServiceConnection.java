/*
 * Keeps DownloadServiceClient bound to the connected service and mirrors the connection state in
 * the application's keepRunning flag.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.seldevex.eps.ebook_app.service.ServiceBinder;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * サービス接続
 */
class HontoServiceConnection implements ServiceConnection {
	/** アプリケーション */
	final HontoApplication application;

	/**
	 * コンストラクタ
	 * @param application
	 */
	HontoServiceConnection(HontoApplication application) {
		this.application = application;
	}

	/* (非 Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Clears earlier bindings before binding the new service; the binder must be a
		// ServiceBinder or the cast throws, then shutdown runs and only then is keepRunning set.
		DownloadServiceClient.unbindAll();
		// バインド
		DownloadServiceClient.bind(((ServiceBinder)binder).getService());

		DownloadServiceClient.shutdown();

		this.application.keepRunning = true;
	}

	/* (非 Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// サービスと切断（バインドを解除）
		DownloadServiceClient.unbind();

		// A lost connection unbinds the client and clears keepRunning.
		this.application.keepRunning = false;
	}
}
