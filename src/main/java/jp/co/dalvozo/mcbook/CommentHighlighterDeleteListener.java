/*
 * Deletes the highlight behind the chosen comment row, first from the store and then from the
 * activity's marker list, and then redraws both the marker and the comment tabs.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Same as HighlighterDeleteListener, but it takes the entry from activity.commentFiltered.
 * contextPosition must therefore index that list.
 */
class CommentHighlighterDeleteListener implements DialogInterface.OnClickListener
{
	final IndexTabActivity activity;
	
	CommentHighlighterDeleteListener(IndexTabActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Highlighter highlighter = (Highlighter)activity.commentFiltered.get(activity.contextPosition);
		// A null entry skips both removals, but both lists below are still refreshed.
		if(highlighter != null)
		{
			HighlightStore.removeHighlight(activity.getApplicationContext(),
					activity.contentPath,
					activity.contentId,
					activity.subContentId, highlighter);
			activity.markerList.remove(highlighter);
		}
		activity.refreshMarkers();
		activity.refreshComments();
	}

}
