/*
 * On click, when tabMode is 1101 it sets needsRefresh and starts the search directly; in any other
 * tab it posts message 2500 to the activity's handler instead.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class SearchClickListener implements View.OnClickListener
{
	final SearchActivity activity;

	SearchClickListener(SearchActivity activity, SearchMessageHandler iHandler)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if(activity.tabMode == 1101)
		{
			activity.needsRefresh = true;
			activity.startSearch(false);
		}
		else
		{
			activity.handler.sendEmptyMessage(2500);
		}
	}
}
