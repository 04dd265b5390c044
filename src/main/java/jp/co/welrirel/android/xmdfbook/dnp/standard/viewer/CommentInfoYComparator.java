/*
 * Orders comment markers by y ascending and, for equal y, by x ascending, so they run top to
 * bottom and then left to right.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.util.Comparator;


/**
 * 座標からソートをするクラス(Y座標優先)
 * 
 */
class CommentInfoYComparator implements Comparator {

	final ViewerActivity viewerActivity;

	CommentInfoYComparator(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public int compare(Object o1, Object o2) {
		// An element that is not a CommentInfo makes this cast throw ClassCastException.
		return compare((CommentInfo) o1, (CommentInfo) o2);
	}

	/**
	 * コメント比較(Y座標優先)<br>
	 * 
	 * @param o1
	 *            コメント情報(比較1)
	 * @param o2
	 *            コメント情報(比較2)
	 * @return 比較結果(Y座標の昇順、Y座標が同じ場合はX座標の昇順)
	 */
	public int compare(CommentInfo o1, CommentInfo o2) {
		int result;
		// For example, (50, 10) sorts before (20, 30). Markers at y 10 with x 50 and x 20 put x 20
		// first.
		if (o1.markerPoint.y == o2.markerPoint.y) {
			// Y座標が同じ場合はX座標で比較
			result = o1.markerPoint.x - o2.markerPoint.x;
		} else {
			// Y座標で比較
			result = o1.markerPoint.y - o2.markerPoint.y;
		}
		return result;
	}
}
