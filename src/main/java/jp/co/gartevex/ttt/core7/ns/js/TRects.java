/*
 * Accumulates axis-aligned rectangles and answers whether a point lies in any of them. Add first
 * orders the corners so left is not beyond right and top not beyond bottom. It then drops the new
 * rectangle, replaces one it contains, merges it with a same-width vertical or same-height
 * horizontal neighbour, or appends it. Clear discards the list entirely, and Add recreates it on
 * next use.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import android.graphics.Rect;

import java.util.ArrayList;

public class TRects {

	ArrayList list = null;

	public void Add(Rect newarea) {
		int len, i;
		Rect area = new Rect();
		Rect buf;

		if (newarea.left > newarea.right) {
			area.left = newarea.right;
			area.right = newarea.left;
		} else {
			area.left = newarea.left;
			area.right = newarea.right;
		}

		if (newarea.top > newarea.bottom) {
			area.top = newarea.bottom;
			area.bottom = newarea.top;
		} else {
			area.top = newarea.top;
			area.bottom = newarea.bottom;
		}

		if (list == null) {
			list = new ArrayList();
			len = 0;
		} else {
			len = list.size();
		}

		if (len == 0) {
			list.add(new Rect(area));
			return;
		}

		// The first matching case ends the call, so at most one stored rectangle is absorbed per
		// Add, and the result can still overlap others.
		for (i = 0; i < len; i++) {
			buf = (Rect) list.get(i);

			// 追加するエリアが包含されるなら
			if (buf.left <= area.left && area.right <= buf.right
					&& buf.top <= area.top && area.bottom <= buf.bottom) {
				return;
			}

			// 追加するエリアが包含するなら
			if (area.left <= buf.left && buf.right <= area.right
					&& area.top <= buf.top && buf.bottom <= area.bottom) {
				list.remove(i);
				list.add(i, new Rect(area));
				return;
			}

			// 縦に並ぶ形で隣接するエリア
			if ((buf.left == area.left && area.right == buf.right)
					&& ((buf.top <= area.top && buf.bottom >= area.top) || (buf.top <= area.bottom && buf.bottom >= area.bottom))) {
				int left, right, top, bottom;
				left = area.left;
				right = area.right;
				top = (buf.top > area.top) ? area.top : buf.top;
				bottom = (buf.bottom > area.bottom) ? buf.bottom : area.bottom;
				area = new Rect(left, top, right, bottom);
				list.remove(i);
				list.add(i, new Rect(area));
				return;
			}

			// 横に並ぶ形で隣接するエリア
			if ((buf.top == area.top && area.bottom == buf.bottom)
					&& ((buf.left <= area.left && buf.right >= area.left) || (buf.left <= area.right && buf.right >= area.right))) {
				int left, right, top, bottom;
				left = (buf.left > area.left) ? area.left : buf.left;
				right = (buf.right > area.right) ? buf.right : area.right;
				top = area.top;
				bottom = area.bottom;
				area = new Rect(left, top, right, bottom);
				list.remove(i);
				list.add(i, area);
				return;
			}
		}
		list.add(new Rect(area));

	}

	public void Clear() {

		if (list != null) {
			list.clear();
			list = null;
		}

	}

	public boolean contains(int x, int y) {

		int len, i;

		if (list == null)
			return false;

		len = list.size();
		if (len == 0)
			return false;

		for (i = 0; i < len; i++) {
			Rect theArea = (Rect) list.get(i);
			// Android's Rect.contains excludes the right and bottom edges, so 0,0,10,10 holds 9,9
			// but not 10,10.
			if (theArea.contains(x, y))
				return true;
		}
		return false;

	}

	public TRects() {
		list = new ArrayList();
	}

}
