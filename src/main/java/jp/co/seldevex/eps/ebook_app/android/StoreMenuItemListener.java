/*
 * Forwards toolbar menu taps to the activity's handleMenuItem only when isNotDoubleTap allows
 * them; in both cases the tap is reported as handled by returning true.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class StoreMenuItemListener implements Toolbar.OnMenuItemClickListener
{
	final StoreActivity activity;

	StoreMenuItemListener(StoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		if (activity.isNotDoubleTap())
		{
			activity.handleMenuItem(item);
			return true;
		}
		else
		{
			return true;
		}
	}
}
