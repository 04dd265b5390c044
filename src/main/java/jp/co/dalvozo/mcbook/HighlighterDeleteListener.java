/*
 * Runs when the delete button in a confirm dialog is pressed. It looks up the entry in the
 * filtered list, then removes that object from both the persisted store and the full list.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Deletes the highlight at contextPosition in activity.markerFiltered, both from the store and
 * from markerList, then redraws.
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
		// contextPosition indexes the filtered list, not markerList. The same object is then
		// removed from markerList.
		Highlighter highlighter = (Highlighter)activity.markerFiltered.get(activity.contextPosition);
		if(highlighter != null)
		{
			HighlightStore.removeHighlight(activity.getApplicationContext(),
					activity.contentPath,
					activity.contentId,
					activity.subContentId, highlighter);
			activity.markerList.remove(highlighter);
		}
		// Both lists are redrawn even when the entry was null, so the view always matches the
		// data.
		activity.refreshMarkers();
		activity.refreshComments();
	}

}
