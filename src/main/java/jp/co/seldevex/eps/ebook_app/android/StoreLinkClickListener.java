/*
 * On any click, starts a new StoreActivity with the h_url_top string under the "URL" extra; no
 * intent flags are set, so a fresh instance opens even when the click comes from a StoreActivity.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.View;

import app.resource.AppConstants;

class StoreLinkClickListener implements View.OnClickListener
{
	final StoreActivity activity;

	StoreLinkClickListener(StoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, StoreActivity.class);
		intent.putExtra("URL", activity.getString(AppConstants.h_url_top));
		activity.startActivity(intent);
	}
}
