/*
 * Holds TMapItem entries and finds the index of the first one whose name exactly equals the
 * target, or -1.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import java.util.ArrayList;

public class TMapList {
	public ArrayList list = null;

	public TMapList() {
		list = new ArrayList();
	}

	public void Clear() {
		if (list != null) {
			list.clear();
		}
	}

	public int Search(String target) {
		int size, i;

		if (list == null)
			return -1;

		size = list.size();
		if (size == 0)
			return -1;

		for (i = 0; i < size; i++) {
			String asName = ((TMapItem) list.get(i)).name;
			if (asName.compareTo(target) == 0)
				return i;

		}
		return -1;
	}
}
