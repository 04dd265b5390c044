/*
 * Handles a tap on a search result. It takes the TextRange at the tapped position from the
 * activity's results list and passes its start, its end and the current search word to
 * finishWithResult.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener
	implements AdapterView.OnItemClickListener
{
	final SearchTextActivity searchActivity;

	SearchResultClickListener( SearchTextActivity activity )
	{
	  this.searchActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes results directly, and the cast requires that element to be a
		// TextRange.
		final TextRange selected = (TextRange) searchActivity.results.get(position);
		searchActivity.finishWithResult(
		  selected.start,
		  selected.end,
		  searchActivity.searchWord
		);
	}

}
