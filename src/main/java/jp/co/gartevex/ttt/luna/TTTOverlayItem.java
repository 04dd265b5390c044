/*
 * Plain mutable record for one item drawn over the page: its screen bounds, drawable resource, ID,
 * action type from the constants below, icon color and an arbitrary content object. Action types
 * run from 0 to 6, with MARKER at 6.
 */
package jp.co.gartevex.ttt.luna;

import android.graphics.Rect;

public class TTTOverlayItem{
public static final int ITEM_ACTION_TYPE_NONE = 0;
public static final int ITEM_ACTION_TYPE_BOOKMARK = 1;
public static final int ITEM_ACTION_TYPE_COMMENT = 2;
public static final int ITEM_ACTION_TYPE_MARKER = 6;
public static final int ITEM_ACTION_TYPE_SOCIAL = 3;
public static final int ITEM_ACTION_TYPE_SELECTION = 4;
public static final int ITEM_ACTION_TYPE_SELECTION_TRIANGLE = 5;

public Rect bounds = new Rect();
public int drawResourceID = -1;
public int itemID = -1;
public int actionType = ITEM_ACTION_TYPE_NONE;
public int what = 0;	//	コメントでのアイコン種別
public int color = 0;	//	アイコンカラー(ARGB)
public int colorID = -1;	//	アイコンカラーID

public Object content = null;
}
