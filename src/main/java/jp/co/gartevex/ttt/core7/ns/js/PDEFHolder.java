/*
 * Keeps PDEFItem entries in insertion order and searches them by offset range, declaring part or
 * ID. numOfItems mirrors the list size after every add, remove and clear, and every loop is
 * bounded by it. The offset and part searches start at a given index, so a caller can resume a
 * scan after an earlier hit.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import java.util.ArrayList;

public class PDEFHolder {

	 ArrayList items = new ArrayList();
	private int numOfItems = 0;


	/**
	 * inHolderIndex gets the count before the add, which is the item's list position at that
	 * moment; for example, the third item added gets 2.
	 */
	public void addItem(PDEFItem item){
		item.inHolderIndex = numOfItems;
		items.add(item);
		numOfItems = items.size();
	}


	public void clear(){
		items.clear();
		numOfItems = 0;
	}


	/**
	 * 指定されたオフセット、開始インデックスの内部で、
	 * オフセットに影響を与えているアイテムを取得する(水平内）
	 *
	 * @param offset
	 * @param startIndex
	 */
	public PDEFItem getAffectItem(int offset  , int startIndex){

		// Returns the first item from startIndex onward whose inclusive head-to-tail range holds
		// offset. Returns null when no item matches or when startIndex is at or past the end.
		PDEFItem item = null;

		for(int i=startIndex; i<numOfItems; i++){
			item = (PDEFItem) items.get(i);

			if(item.isAffectedOffset(offset)){
				return item;
			}

		}
		return null;
	}


	/**
	 * 開始インデックス以降で、指定パートで先頭が宣言されたアイテムを取得する
	 *
	 * @param declaredPart
	 * @param startIndex
	 */
	public PDEFItem getByHeadDeclaredPart(int declaredPart, int startIndex){

		PDEFItem item = null;

		for(int i=startIndex; i<numOfItems; i++){
			item = (PDEFItem) items.get(i);

			if(item.headDeclaredPart == declaredPart){
				return item;
			}

		}
		return null;
	}


	public PDEFItem getItem(int i){

		return (PDEFItem) items.get(i);
	}

	/**
	 * idからアイテムを得る
	 *
	 * @param id
	 */
	public PDEFItem getItemByID(int id){

		PDEFItem item = null;

		for(int i=0; i<numOfItems; i++){
			item = (PDEFItem) items.get(i);

			if( item.ID == id ){
				return item;
			}

		}
		return null;
	}

	public int getNumOfItem(){
		return numOfItems;
	}

	public boolean isAffectedOffset(int offset){

		PDEFItem item = null;

		for(int i=0; i<numOfItems; i++){
			item = (PDEFItem) items.get(i);

			if(item.isAffectedOffset(offset)){
				return true;
			}

		}

		return false;
	}

	public void removeItem(int numOfItem){
		items.remove(numOfItem);
		numOfItems = items.size();

	}

	/**
	 * Only the first item with a matching ID is removed, and the break stops the loop before
	 * shifted positions are read.
	 */
	public void removeItemByID(int id){

		int i;
		for(i=0; i<numOfItems; i++){
			if( ((PDEFItem)(items.get(i))).ID == id){
				items.remove(i);
				numOfItems = items.size();
				break;
			}

		}
	}
}
