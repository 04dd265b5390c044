/*
 * Gives a bound client the DownloadService passed to the constructor, through getService.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
	
	final DownloadService service;
	
	public ServiceBinder(DownloadService service) {
		this.service = service;
	}
		
	public DownloadService getService() {
		return this.service;
	}
}
