/*
 * The purchased and store buttons send nothing while searchField is null; the voice button posts
 * 2600 regardless, and any other view id does nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

/**
 * Turns the three search option buttons into handler messages. iHandler is not stored.
 */
class SearchOptionClickListener implements View.OnClickListener
{
	final SearchActivity activity;

	SearchOptionClickListener(SearchActivity activity, SearchMessageHandler iHandler)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.h_search_purchased)
		{
			if(activity.searchField == null)
				return;

			// Purchased sends 2200 and store sends 2300, so the handler can tell the two search
			// targets apart.
			activity.handler.sendEmptyMessage(2200);
		}
		else if(v.getId() == R.id.h_search_store)
		{
			if(activity.searchField == null)
				return;

			activity.handler.sendEmptyMessage(2300);
		}
		else if(v.getId() == R.id.h_search_voice)
		{
			activity.handler.sendEmptyMessage(2600);
		}
	}
}
