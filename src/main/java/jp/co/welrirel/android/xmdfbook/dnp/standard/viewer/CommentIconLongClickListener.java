/*
 * On a long press of a comment icon, sets the bookmark-disable flag and replays the last stored
 * touch through the activity as a new down event.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

import jp.co.welrirel.android.utility.LogManager;

/**
 * コメントアイコンロングクリック時のリスナ
 * 
 */
class CommentIconLongClickListener implements View.OnLongClickListener {

	final ViewerActivity viewerActivity;

	CommentIconLongClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public boolean onLongClick(View v) {
		LogManager.push("ViewerActivity.CommentIcon#onLongClick()"); //$NON-NLS-1$
		viewerActivity.b_disableBookMark = true;
		// The replayed position is the stored x/y plus the icon's left/top. For example, left 100
		// and top 40 with a last touch at (12, 8) give a down event at (112, 48).
		if (viewerActivity.xmdfView != null
				&& viewerActivity.mLastEvent != null) {
			// 前に保持していたイベントの位置からイベントを生成
			MotionEvent newEvent = MotionEvent.obtain(0, 0,
					MotionEvent.ACTION_DOWN, v.getLeft()
							+ viewerActivity.mLastEvent.getX(), v.getTop()
							+ viewerActivity.mLastEvent.getY(), 0);
			viewerActivity.dispatchTouchEvent(newEvent);
		}
		LogManager.pop();
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
