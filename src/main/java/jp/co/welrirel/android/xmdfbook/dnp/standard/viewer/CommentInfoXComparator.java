/*
 * Orders comment markers by x descending and, for equal x, by y ascending, so markers run right to
 * left and then top to bottom within a column.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.util.Comparator;


/**
 * 座標からソートをするクラス(X座標優先)
 * 
 */
class CommentInfoXComparator implements Comparator {

	final ViewerActivity viewerActivity;

	CommentInfoXComparator(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public int compare(Object o1, Object o2) {
		// An element that is not a CommentInfo makes this cast throw ClassCastException.
		return compare((CommentInfo) o1, (CommentInfo) o2);
	}

	/**
	 * コメント比較(X座標優先)<br>
	 * 
	 * @param o1
	 *            コメント情報(比較1)
	 * @param o2
	 *            コメント情報(比較2)
	 * @return 比較結果(X座標の降順、X座標が同じ場合はY座標の昇順)
	 */
	public int compare(CommentInfo o1, CommentInfo o2) {
		int result;
		// For example, (300, 10) sorts before (200, 5). Two markers at x 200 with y 5 and y 10 put
		// y 5 first.
		if (o1.markerPoint.x == o2.markerPoint.x) {
			// X座標が同じ場合はY座標で比較
			result = o1.markerPoint.y - o2.markerPoint.y;
		} else {
			// X座標で比較
			result = o2.markerPoint.x - o1.markerPoint.x;
		}
		return result;
	}
}
