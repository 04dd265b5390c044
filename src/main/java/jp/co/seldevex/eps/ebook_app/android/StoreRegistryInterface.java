package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.resource.AppConstants;
import app.download.helper.ContentStore;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class StoreRegistryInterface {

	final StoreActivity activity;
	String deviceId;
	String deviceModel;
	String deviceKey;
	
	/**
	 * registration will after process 
	 */
	final void afterRegistry() {
		try {
			DownloadServiceClient.clearSessions();
			
			// ensure record
			ContentStore.ensureDefaultRecord(activity);
			
			// load top page
			activity.handler7.sendMessage(activity.handler7.obtainMessage(1200, activity.getString(AppConstants.h_url_top)));
			
		} catch (Throwable exception) {
		}
		
		DownloadServiceClient.clearCache();
	}
	
	
	StoreRegistryInterface(StoreActivity activity) {
		this.activity = activity;
		this.deviceId = "";
		this.deviceModel = "";
		this.deviceKey = "";
		this.handler = new StoreAddTerminalHandler(this);
	}
	
	
	/**
	 * Add terminal.
	 * shows the wait message and runs the registration in a background thread.
	 */
	final void addTerminal() {
		
		activity.handler7.sendMessage(activity.handler7.obtainMessage(3100, activity.getString(R.string.h_msg_registry_during)));
		
		new Thread(new RegistrationRunnable(this)).start();
	}
	
	
	/**
	 * called from JavaScript in the store page.
	 * 
	 * @param deviceId received device id
	 * @param deviceModel received device model
	 * @param deviceKey received device key
	 */
	@JavascriptInterface
	public void registDevice(String deviceId, String deviceModel, String deviceKey) {
		this.deviceId = deviceId;
		this.deviceModel = deviceModel;
		this.deviceKey = deviceKey;
		
		handler.sendEmptyMessage(210);
	}
	
	
	/**
	 * this handler will execute receiving message.
	 */
	private Handler handler;
}
