/*
 * Handles a tap on a comment icon by finding the comment group that owns the tapped view, then
 * switching the viewer from showing icons to showing that group's comment and setting the comment
 * display state.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;

/**
 * コメントアイコンクリック時のリスナ
 * 
 */
class CommentIconClickListener implements View.OnClickListener {

	final ViewerActivity viewerActivity;

	CommentIconClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View view) {
		LogManager.push("ViewerActivity.CommentIcon#onClick()"); //$NON-NLS-1$
		// With no groups loaded, the tap is ignored and only the log push and pop happen.
		if (viewerActivity.commentGroups != null) {
			Iterator<ArrayList<CommentInfo>> iterator = viewerActivity.commentGroups
					.iterator();
			while (iterator.hasNext()) {
				ArrayList<CommentInfo> group = iterator.next();
				// Each group is matched and shown through its first entry alone, so every group
				// needs at least one entry or get(0) throws.
				if (view.equals(group.get(0).icon)) {
					viewerActivity.displayCommentIcon(false);

					viewerActivity.xmdfView.m_MarkInfo = group.get(0).info;
					viewerActivity.displaycomment(true);
					viewerActivity.state = StateType.STATE_DISPLAY_COMMENT;
					// Stopping at the first match means one tap opens at most one comment.
					break;
				}
			}
		}
		LogManager.pop();
	}
}
