/*
 * Holds an ordered list of overlay items for one layer, plus a layer id that stays -1 until it is
 * set. Items are appended at the end and addressed either by list index, which the add methods
 * return, or by their own itemID. generateItemID derives a new itemID as one above the largest
 * present. addCommentItem checks a new comment against the first comment already on the same line,
 * where a line is a shared left edge in vertical layout and a shared top edge otherwise.
 */
package jp.co.gartevex.ttt.luna;

import java.util.ArrayList;

import jp.co.gartevex.ttt.core7.ns.DataStore;

public class TTTOverlayLayer {

    private int layerID = -1;

    private ArrayList items = null;


    public TTTOverlayLayer() {
        items = new ArrayList();
    }

    /**
     * 同じ行（縦書きでは同じ列）にコメントがある場合、開始オフセットが大きければ追加せず、
     * そうでなければ既存のコメントを置き換えます。
     */
    public int addCommentItem(TTTOverlayItem item) {

        Boolean flag = true;

        if (DataStore.currentMetaLayer.vertical == true) {
            for (int i = 0; i < items.size(); i++) {
                TTTOverlayItem tmp = (TTTOverlayItem)(items.get(i));
                if (tmp.actionType == TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT && item.bounds.left == tmp.bounds.left) {
                    // A new comment whose marker starts later than the existing one is rejected;
                    // an equal or earlier start removes the existing item and appends the new one.
                    // With an existing start of 40, a new start of 55 returns -1 and a new start
                    // of 30 replaces it. Both contents must be TTTMarker, or the cast throws.
                    if (((TTTMarker)item.content).getMarkerStartOffset() > ((TTTMarker)tmp.content).getMarkerStartOffset()) {
                        flag = false;
                        break;
                    } else {
                        items.remove(i);
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                TTTOverlayItem tmp = (TTTOverlayItem)(items.get(i));
                if (tmp.actionType == TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT && item.bounds.top == tmp.bounds.top) {
                    if (((TTTMarker)item.content).getMarkerStartOffset() > ((TTTMarker)tmp.content).getMarkerStartOffset()) {
                        flag = false;
                        break;
                    } else {
                        items.remove(i);
                        break;
                    }
                }
            }
        }

        // The returned index is the new item's position at the end of the list; -1 means it was
        // rejected.
        if (flag == true) {
            items.add(item);
            return items.size() - 1;
        } else {
            return -1;
        }
    }

    public int addItem(TTTOverlayItem item) {
        items.add(item);
        return items.size() - 1;
    }

    /**
     * Returns one above the largest itemID present, or 1 for an empty list or when no itemID is
     * above 0; ids freed below the maximum are not reused.
     */
    public int generateItemID() {
        int maxID = 0;
        for (int i = 0; i < items.size(); i++) {
            if (maxID < ((TTTOverlayItem)items.get(i)).itemID) {
                maxID = ((TTTOverlayItem)items.get(i)).itemID;
            }
        }
        return ++maxID;
    }

    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public TTTOverlayItem getItem(int item) {
        return (TTTOverlayItem)items.get(item);
    }

    /**
     * Linear scan that returns the first match, or null when no item has that id.
     */
    public TTTOverlayItem getItemByID(int itemID) {
        for (int i = 0; i < items.size(); i++) {
            TTTOverlayItem tmp = ((TTTOverlayItem)items.get(i));
            if (tmp.itemID == itemID) {
                return tmp;
            }
        }
        return null;
    }

    public int getLayerID() {
        return layerID;
    }

    /**
     * Empties the item list but keeps layerID.
     */
    public void initiate() {
        items.clear();
    }

    public boolean removeItem(int index) {
        // ArrayList.remove(int) throws for a bad index instead of returning null, so false comes
        // back only when the stored element itself is null.
        if (items.remove(index) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes only the first item with the given id.
     */
    public boolean removeItemByItemID(int itemID) {

        for (int i = 0; i < items.size(); i++) {
            if (((TTTOverlayItem)items.get(i)).itemID == itemID) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    public void setLayerID(int layerID) {
        this.layerID = layerID;
    }

    public int size() {
        return items.size();
    }
}
