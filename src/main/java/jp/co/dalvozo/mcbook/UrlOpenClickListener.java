/*
 * Opens a URL from a dialog button. When the activity's content flag is set, it first appends a
 * cid query parameter built from the launch content ID.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class UrlOpenClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final String url;

	UrlOpenClickListener(MainActivity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url;

		if (this.activity.checkContentFlag()) {
			// Example: a content ID of 123 adds cid=eu_hb_hva_mb_123 through
			// ViewerUtils.appendQueryParam.
			url = ViewerUtils.appendQueryParam(this.url, "cid",
					String.format("eu_hb_hva_mb_%s", this.activity.launchParams.contentId));
		} else {
			url = this.url;
		}
		this.activity.openUrl(url);
	}
}
