/*
 * Maintains an ordered list of TChunkItem entries, and each add returns an item's index. Add and
 * AddParam add nothing when an existing chunk already covers the new chunk's start offset. AddName
 * adds nothing when the name is already present. In those cases a repeated call returns the stored
 * index instead of growing the list.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import java.util.ArrayList;

import jp.co.gartevex.ttt.core7.ns.zChunk;

public class TChunkList implements Cloneable {

	public ArrayList<TChunkItem> list = null;

	public TChunkList() {
		list = new ArrayList<TChunkItem>();
	}

	// チャンク追加
	public int Add(zChunk src) {

		int size, newIdx, no;

		// 追加済みの場合、その番号を返して終了
		no = SearchOffset(src.start);
		// Only the start is compared: with an entry spanning 100 to 150, a chunk starting at 120
		// returns that entry's index even if its end differs.
		if (no != -1)
			return no;

		// 追加処理
		TChunkItem item = new TChunkItem();
		item.chunk.data = src.data;
		item.chunk.start = src.start;
		item.chunk.end = src.end;

		list.add(item);
		size = list.size();
		newIdx = size - 1;

		return newIdx;
	}

	// 名前指定でチャンク追加
	public int AddName(zChunk src, String str) {

		int size, newIdx, no;

		// 追加済みの場合、その番号を返して終了
		no = SearchName(str);
		if (no != -1)
			return no;

		// 追加処理
		TChunkItem item = new TChunkItem();
		item.chunk.data = src.data;
		item.chunk.start = src.start;
		item.chunk.end = src.end;

		item.name = new String(str);

		list.add(item);

		size = list.size();
		newIdx = size - 1;

		return newIdx;
	}

	// 属性チャンク追加
	public int AddParam(zChunk src, zChunk param) {

		int size, newIdx, no;

		// 追加済みの場合、その番号を返して終了
		no = SearchOffset(src.start);
		if (no != -1)
			return no;

		// 追加処理
		TChunkItem item = new TChunkItem();
		item.chunk.data = src.data;
		item.chunk.start = src.start;
		item.chunk.end = src.end;

		item.paramTagChunk.data = param.data;
		item.paramTagChunk.start = param.start;
		item.paramTagChunk.end = param.end;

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

	// 指定されたアイテムの前に新しいアイテムを追加
	public int Insert(TChunkItem insertItem) {
		int no;
		if (list == null)
			return -1;

		if (list.size() == 0)
			return -1;

		no = this.indexOf(insertItem);
		if (no == -1)
			return -1;

		// 処理
		list.add(no, new TChunkItem());
		// The blank item takes insertItem's old position and moves insertItem up by one, and the
		// return is insertItem's new index. For example, if insertItem is found at 2, the blank
		// goes to 2 and 3 is returned.
		return (no + 1);

	}

	public int SearchName(String str) {
		int size, i;

		if (list == null)
			return -1;

		size = list.size();
		if (size == 0)
			return -1;

		for (i = 0; i < size; i++) {
			TChunkItem item = list.get(i);
			// Items without a name are skipped.
			if (item.name != null && item.name.compareTo(str) == 0)
				return i;
		}

		return -1;
	}

	public int SearchOffset(int offset) {
		int size, i;

		if (list == null)
			return -1;

		size = list.size();
		if (size == 0)
			return -1;

		for (i = 0; i < size; i++) {
			TChunkItem item = list.get(i);
			// The range is half-open: an entry from 100 to 150 matches 149 but not 150.
			if (item.chunk.start <= offset && offset < item.chunk.end)
				return i;
		}

		return -1;
	}

	public int indexOf(TChunkItem targetItem) {
		int size, i;

		if (list == null)
			return -1;

		size = list.size();
		if (size == 0)
			return -1;

		for (i = 0; i < size; i++) {
			// This compares identity, so an equal but distinct item is not found.
			if (list.get(i) == targetItem)
				return i;
		}
		return -1;

	}
}
