/*
 * Orders String values in reverse lexicographic order by negating String.compareTo.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import java.util.Comparator;

/**
 * 文字列を辞書順の逆順で比較する
 *
 */
class ReverseStringComparator implements Comparator {
    public ReverseStringComparator() {}

    @Override
	public int compare(Object object, Object object1) {
		// For example, "a" against "b" gives -1, which becomes 1, so "b" sorts before "a"; a
		// non-String argument throws ClassCastException.
		return -((String)object).compareTo((String)object1);
	}
}
