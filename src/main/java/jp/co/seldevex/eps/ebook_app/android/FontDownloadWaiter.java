/*
 * Runnable that asks DownloadServiceClient for its status, then blocks its own thread, checking
 * every 100 ms, until the service is no longer busy, and finally dismisses the activity's
 * progressDialog2.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class FontDownloadWaiter implements Runnable
{
	final DownloadFontBaseActivity activity;

	FontDownloadWaiter(DownloadFontBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		DownloadServiceClient.queryStatus();

		// poll until the download service is no longer busy
		while(DownloadServiceClient.isBusy())
		{
			try {
				Thread.sleep(100);
			} catch(InterruptedException e) {

			}
		}

		activity.progressDialog2.dismiss();
	}
}
