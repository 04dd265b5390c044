/*
 * Records inks with the rectangles they occupy and finds which ink a point hits. Add stores a
 * clone of each new ink, and reuses the existing index when an ink with the same data reference
 * and chunk bounds is already listed. SearchPoint walks the list from its end, so the most
 * recently added matching entry wins.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import android.graphics.Point;

import java.util.ArrayList;

import jp.co.gartevex.ttt.core7.ns.zChunk;
import jp.co.gartevex.ttt.core7.ns.zInk;

public class TInkRectList {

	public ArrayList list = null;

	public TInkRectList() {
		list = new ArrayList();
	}

	// インク追加
	public int Add(zInk curInk) {

		int size, newIdx, no;

		if (list == null)
			return -1;

		// 追加済みの場合、その番号を返して終了
		no = SearchInk(curInk);
		if (no != -1)
			return no;

		// 追加処理
		TInkRectItem item = new TInkRectItem();
		item.ink = (zInk) curInk.clone();

		list.add(item);
		size = list.size();
		newIdx = size - 1;

		return newIdx;
	}

	public void Clear() {
		if (list != null) {
			list.clear();
		}
	}

	public int SearchInk(zInk target) {
		int size, i;

		if (list == null)
			return -1;

		size = list.size();
		if (size == 0)
			return -1;

		for (i = 0; i < size; i++) {
			// data is compared by reference, so equal content in a different object counts as a
			// different ink.
			zInk cur = ((TInkRectItem) list.get(i)).ink;
			if ((target.chunk.data == cur.chunk.data)
					&& (target.chunk.start == cur.chunk.start)
					&& (target.chunk.end == cur.chunk.end)) {
				return i;

			}
		}
		return -1;
	}

	public int SearchPoint(int x, int y, zChunk tag, Point point) {
		int size, i;

		if (list == null)
			return -1;

		size = list.size();
		if (size == 0)
			return -1;

		// インクの登録されたものが配列の後ろに来るので
		// 配列の後方から前方に向かって探す
		for (i = size - 1; i >= 0; i--) {

			TInkRectItem curItem = (TInkRectItem) list.get(i);
			boolean isThisInk;
			if (curItem.checkInkPosition) {
				// This is a half-open test on the ink's chunk: an ink from 100 to 150 accepts a
				// tag.start of 149 but not 150.
				isThisInk = ((curItem.ink.chunk.start <= tag.start) && (tag.start < curItem.ink.chunk.end)) ? true : false;
			} else {
				// インクポジションを考慮しないデータなら真として扱い、リストの後ろから走査して最初に合致したデータを返す
				isThisInk = true;
			}

			// インク位置が合致するかつ、座標が当該インクの座標領域内か
			if (curItem.isMapArea) {
				// MAPが指定されている場合はそのエリア内か
				if (curItem.rects.contains(point.x, point.y) && isThisInk) {
					return i;
				}
			} else if (curItem.rects.contains(x, y) && isThisInk) {
				return i;
			}
		}
		return -1;
	}
}
