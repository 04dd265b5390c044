/*
 * Handles the fling, long-press and scroll callbacks of a GestureDetector for a SheetView. A fling
 * turns the page in the direction given by TouchGestures.swipeDirection, vertically or
 * horizontally per the view params. A quick fling with no direction is treated as a tap on an
 * area. A long press away from the edges starts selection by moving the gesture state to 1. A
 * scroll that begins inside the page animation area picks the page to reveal and moves the state
 * to 5.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.dalvozo.mcbook.TouchGestures;

class SheetGestureListener implements GestureDetector.OnGestureListener {
	final SheetView sheetView;
	
	SheetGestureListener(SheetView v) {
		sheetView = v;
	}
	
	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		// No fling is handled while an image drag is pending or while the gesture state is
		// anything other than 0 or 5.
		if (sheetView.imageDragPending) {
			return false;
		}
		
		if (sheetView.gestureState.getTouchState() != 0 &&
			sheetView.gestureState.getTouchState() != 5) {
			return false;
		}
		
		int swipeDir = TouchGestures.swipeDirection(
				sheetView.getContext(), e1, e2, velocityX, velocityY);
		boolean vertical = sheetView.params.isVerticalPaging();
		
		// Directions 19 and 20 act only with vertical paging, and 21 and 22 only with horizontal
		// paging; a mismatch falls through and returns false.
		if (swipeDir != 0) {
			switch (swipeDir) {
			case 19:
				if (vertical) {
					sheetView.moveNextPage();
					return true;
				}
				break;
			case 20:
				if (vertical) {
					sheetView.movePrevPage();
					return true;
				}
				break;
			case 21:
				if (!vertical) {
					sheetView.isLoaded();
					return true;
				}
				break;
			case 22:
				if (!vertical) {
					sheetView.isVisible();
					return true;
				}
				break;
			default:
				break;
			}
		} else {
			// タップ
			boolean consumed = false;
			long duration = e2.getEventTime() - e1.getEventTime();
			// A directionless fling under 200 ms counts as a tap at its start point: area 3 goes
			// to onSheetLayout, and other areas go to handleNavigationKey.
			if (duration < 200) {
				int area = 0;
				if (sheetView.sheetTapArea != null) {
					area = sheetView.sheetTapArea.handleSelection(
							sheetView, (int)e1.getX(), (int)e1.getY(),	
							sheetView.viewWidth, sheetView.viewHeight);
				}
				if (area == 3) {
					if (sheetView.sheetEventListener != null) {
						if (sheetView.sheetEventListener.onSheetLayout(sheetView)) {
							consumed = true;
						}
					}
				} else {
					consumed = sheetView.handleNavigationKey(area);
				}
			}
			if (consumed) {
				return true;
			}
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		int x = (int)e.getX();
		int y = (int)e.getY();
		// The margin is 20 dp in pixels; at density 2, a press within 40 px of any edge is
		// ignored.
		int margin = Math.round(20 * sheetView.density);
		int width = sheetView.getWidth();
		int height = sheetView.getHeight();
		if (x > margin &&
			x < width - margin &&
			y > margin &&
			y < height - margin &&
			!sheetView.longPressPending &&
			!sheetView.imageDragPending &&
			!sheetView.turning &&
			sheetView.gestureState.getTouchState() == 0) {
			
			// The user-data hook may take the press; otherwise any old selection is cleared and
			// the magnifier is placed before entering state 1.
			if (sheetView.userData != null) {
				if (sheetView.userData.onTouchDown(sheetView, e, x, y)) {
					return;
				}
			}
			if (sheetView.sheetSelection != null) {
				sheetView.sheetSelection.clearSelection();
				sheetView.sheetSelection.setMagnifyingPoint(x, y);
			}
			sheetView.gestureState.transition(1, e);
		}
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		// Every early exit returns false, and so does the end of the method, so scrolls are never
		// consumed here.
		if (sheetView.gestureState.getTouchState() != 0) {
			return false;
		}
		if (sheetView.busy || sheetView.turning || sheetView.animating) {
			return false;
		}
		if (sheetView.pageAnimationView == null || !sheetView.pageAnimationView.isAnimating()) {
			return false;
		}
		if (sheetView.currentSheet == null) {
			return false;
		}
		
		int pageNo = sheetView.currentSheet.getSheetNo();
		boolean nextPage = false;
		// With direction 1, a drag that starts on the left half goes to the next page; otherwise
		// the right half does. No turn starts past the last page or at page number 1 or less.
		if (sheetView.getDirection() == 1) {
			if (e1.getX() < sheetView.getWidth() / 2) {
				if (sheetView.currentSheet.isLastPage()) {
					return false;
				}
				nextPage = true;
			} else {
				if (pageNo <= 1) {
					return false;
				}
				nextPage = false;
			}
		} else {
			if (e1.getX() < sheetView.getWidth() / 2) {
				if (pageNo <= 1) {
					return false;
				}
				nextPage = false;
			} else {
				if (sheetView.currentSheet.isLastPage()) {
					return false;
				}
				nextPage = true;
			}
		}

		// The revealed page comes from the page buffers and stays null if that neighbour is not
		// buffered. State 5 is entered only when the drag began inside the animation view.
		if (sheetView.gestureState.getTouchState() != 5) {
			Bitmap effectPage = null;
			if (nextPage) {
				if (sheetView.pageBuffers.getNextInfo() != null) {
					effectPage = sheetView.pageBuffers.getNextBitmap();					
				}
			} else {
				if (sheetView.pageBuffers.getPreviousInfo() != null) {
					effectPage = sheetView.pageBuffers.getPreviousBitmap();					
				}
			}
			
			sheetView.pageAnimationView.setEffectPage(effectPage);
			
			if (sheetView.pageAnimationView.isTouchInside(e1.getX(), e1.getY())) {
				sheetView.gestureState.transition(5, e2);
			}
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
}
