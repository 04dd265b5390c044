/*
 * Hands the bound migration service to MigrationServiceBridge when the connection is made, and
 * resets the bridge when the connection is lost.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.seldevex.eps.ebook_app.migration.service.LocalBinder;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceBridge;

/**
 * ServiceConnection for the migration background service.
 */
class MigrationServiceConnection implements ServiceConnection {

	MigrationServiceConnection(HontoApplication hontoApp) {
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		MigrationServiceBridge.clear();
		// The binder must be a LocalBinder; any other IBinder makes this cast throw
		// ClassCastException.
		MigrationServiceBridge.attach(((LocalBinder) service).getService());
		MigrationServiceBridge.releaseService();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Android calls this when the service's process dies unexpectedly, not on a normal unbind.
		MigrationServiceBridge.reset();
	}

}
