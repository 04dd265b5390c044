package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Deletes the highlight at selectedPosition in activity.highlights, both from the store and from
 * items, then redraws.
 */
class HighlighterDeleteListener implements DialogInterface.OnClickListener
{
	final IndexTabActivity activity;
	
	HighlighterDeleteListener(IndexTabActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Highlighter highlighter = (Highlighter)activity.highlights.get(activity.selectedPosition);
		// A null entry skips deletion, but the list and views are still refreshed.
		if(highlighter != null)
		{
			HighlightStore.removeHighlight(activity.getApplicationContext(),
					activity.contentId,
					activity.subContentId,
					activity.contentDir, highlighter);
			activity.items.remove(highlighter);
		}
		activity.refreshList();
		activity.updateViews();
	}

}
