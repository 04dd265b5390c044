/*
 * Adds to the chunk list an ordered list of integer start offsets, which Clear empties together
 * with the chunks. getStartOffset unboxes the entry at index and throws if the index is out of
 * range.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.util.ArrayList;

import jp.co.gartevex.ttt.core7.ns.js.TChunkList;

public class TPartsList extends TChunkList {

	public ArrayList startOffsetList;
	
	public TPartsList() {		

		startOffsetList = new ArrayList();
		
	}

	@Override
	public void Clear() {
		
		super.Clear();		
		if (startOffsetList != null) {
			startOffsetList.clear();
		}		
	}

	public void addStartOffset(int offset) {		
		startOffsetList.add(offset);		
	}

	public int getStartOffset(int index) {		
		return (Integer)startOffsetList.get(index);
	}

}
