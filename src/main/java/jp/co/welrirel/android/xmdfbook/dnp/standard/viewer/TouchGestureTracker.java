/*
 * Tracks touch-gesture state for the book view. It holds a lock flag, whether a move has begun, a
 * 200 ms flick window opened by the first move, whether the menu frame was shown, and whether a
 * tap was already handled. startMove opens the window at most once per gesture and run closes it.
 * clear cancels any pending run and resets every flag except the lock.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

class TouchGestureTracker implements Runnable {
	final XmdfView xmdfView;
	public TouchGestureTracker(XmdfView view) {
		xmdfView = view;
		isFrickWait = false;
		isMoving = false;
		isDisplayedMenuFrame = false;
		isTapped = false;
	}

	private static final long FRICK_WAIT_TIME = 200;	// フリック指の移動時間 mSec
	public void clear() {
		xmdfView.removeCallbacks(this);
		isFrickWait = false;
		isMoving = false;
		isDisplayedMenuFrame = false;
		isTapped = false;
	}
	
	private boolean touchLock;
	public void touchLock() { touchLock = true;  }
	public void touchUnlock() { touchLock = false; }
	
	private boolean isFrickWait;
	private boolean isMoving;
	private boolean isDisplayedMenuFrame;
	private boolean isTapped;

	public void startMove() {
		// Once the menu frame is flagged, no move can start until clear is called.
		if(false == isMoving && false == isDisplayedMenuFrame) {
			isMoving = true;
			isFrickWait = true;
			xmdfView.postDelayed(this, FRICK_WAIT_TIME);
		}
	}
	public void setDisplayedMenuFrame(){ isDisplayedMenuFrame = true; }
	/**
	 * Example: the first call after clear returns true, and every later call returns false until
	 * clear.
	 */
	public boolean exeTap(){
		boolean ret = !isTapped;
		isTapped = true;
		return ret;	//初回のみtrue
	}
	
	public boolean isLocked(){ return touchLock; }
	/**
	 * True only during the 200 ms after startMove, before run closes the window.
	 */
	public boolean isFrickWait(){ return isFrickWait && isMoving;	}
	public boolean isMoved(){ return isMoving; }
	public boolean isDisplayedMenuFrame(){ return isDisplayedMenuFrame; }
	public boolean isTapped(){ return isTapped;	}

	public void run() {
		// タイマ処理削除
		xmdfView.removeCallbacks(this);
		// フリック待ち解除
		isFrickWait = false;
	}
}
