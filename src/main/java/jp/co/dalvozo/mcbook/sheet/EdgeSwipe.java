package jp.co.dalvozo.mcbook.sheet;

/**
 * Whether a swipe begun at the left or right edge of the web pages is in progress. While one is,
 * SheetWebLayoutTouchListener keeps the events from the pages until the finger lifts.
 */
class EdgeSwipe {
	private boolean leftEdgeActive = false;
	private boolean rightEdgeActive = false;

	boolean isLeftEdgeActive() { return leftEdgeActive; }

	boolean isRightEdgeActive() { return rightEdgeActive; }

	void finishLeftEdge() { leftEdgeActive = false; }

	void finishRightEdge() { rightEdgeActive = false; }
}
