/*
 * Pairs an ink with its hit rectangles; position checking starts on and map-area mode starts off.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import jp.co.gartevex.ttt.core7.ns.zInk;

public class TInkRectItem {
	public zInk ink = null;
	public TRects rects = null;
	public boolean isMapArea = false;
	public boolean checkInkPosition;

	public TInkRectItem() {
		rects = new TRects();
		checkInkPosition = true;
	}
}
