/*
 * Tracks the sheet view's touch state, starting at 0, and turns each change into view and listener
 * calls. transition does nothing if the state is unchanged. Otherwise it runs the handler for
 * leaving the old state, then the handler for entering the new one, and then stores the new state.
 * States 1 and 2 behave as one gesture: moving between them skips both the release notification
 * and the magnify call. State 0, like any value outside 1 to 5, has no handler on either side.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Point;
import android.view.MotionEvent;

class TouchStateMachine {
	final SheetView view;
	private int touchState;
	
	TouchStateMachine(SheetView view) {
		this.view = view;
		touchState = 0;
	}
	
	private void exitDragging(MotionEvent event) {
		if(null != view.sheetSelection) {
			view.sheetSelection.setDragging(false);
		}
		
		if(null != view.sheetEventListener) {
			view.sheetEventListener.onSelectionEnd(this.view, view.sheetSelection);
		}
	}
	
	private void exitFastForward(MotionEvent event) {
		if(null != view.fastForward) {
			view.fastForward.reset();
		}
		
		if(null != view.sheetEventListener) {
			view.sheetEventListener.onSheetClick(this.view);
		}
	}
	
	private void exitPageScroll(MotionEvent event) {
		if(null != view.pinchFontSize) {
			view.pinchFontSize.clearPreview();
		}
	}
	
	private void exitPressing(MotionEvent event) {
		// Clearing the start point ends the press. onSelectionCancel fires whatever the target
		// state is, including a move into dragging.
		view.startPoint = null;
		
		if(null != view.sheetSelection) {
			view.sheetSelection.setPressing(false);
		}
		
		if(null != view.sheetEventListener) {
			view.sheetEventListener.onSelectionCancel(this.view, view.sheetSelection);
		}
	}
	
	private void notifyPressRelease(MotionEvent event) {
		if(null != view.sheetEventListener) {
			this.view.sheetEventListener.onSelectionChanged(this.view, view.sheetSelection);
		}
	}
	
	private void idleTouch(MotionEvent event) {
		
	}
	
	private void enterDragging(MotionEvent event) {
		if(null != view.sheetSelection) {
			view.sheetSelection.setDragging(true);
		}
		
		if(event != null && null != view.sheetEventListener) {
			view.sheetEventListener.onSelectionDrag(this.view, view.sheetSelection, (int)event.getX(), (int)event.getY());
		}
	}
	
	private void enterFastForward(MotionEvent event) {
		int ffStatus = 0;
		
		if(null != view.fastForward) {
			view.fastForward.setVertical(view.params.isVerticalPaging());
			view.fastForward.setPosition(view.getDisplayTextPosition(), view.getTextPositionTail(), view.getSectionLength(), view.getPageNumber());
			// Position is updated from the stored down coordinates, not from the event. The status
			// is read only after that update, so the scroll and fling callbacks get the refreshed
			// value; without a fast-forward view it stays 0.
			view.fastForward.updatePosition(view.downX, view.downY);
			ffStatus = view.fastForward.getFastForwardStatus();
		}
		
		if(null != view.sheetEventListener) {
			view.sheetEventListener.onSheetScroll(this.view, view.downX, view.downY, ffStatus);
			
			if(event != null) {
				view.sheetEventListener.onSheetFling(this.view, (int)event.getX(), (int)event.getY(), ffStatus);
			}
		}
	}
	
	private void enterParamsChange(MotionEvent event) {
		// Stores in view.scrollOrigin the size-table index nearest the modified params' character
		// size and previews that index in the pinch control.
		view.scrollOrigin = view.getModifiedParams().nearestSizeIndex();
		
		if(null != view.pinchFontSize) {
			view.pinchFontSize.selectPreview(view.scrollOrigin);
		}
	}
	
	private void enterPressing(MotionEvent event) {
		// With a null event nothing happens here, so no start point is kept and the pressing flag
		// is not set.
		if(event != null) {
			view.startPoint = new Point((int)event.getX(), (int)event.getY());
			
			if(null != view.sheetSelection) {
				view.sheetSelection.setMagnifyingPoint(view.startPoint.x, view.startPoint.y);
				view.sheetSelection.setPressing(true);
			}
			
			if(null != view.sheetEventListener) {
				view.sheetEventListener.onSheetTouch(this.view, (int)event.getX(), (int)event.getY());
			}
		}
	}
	
	private void onPressMove(MotionEvent event) {
		if(event != null && null != view.sheetEventListener) {
			view.sheetEventListener.onSelectionMagnify(this.view, view.sheetSelection, (int)event.getX(), (int)event.getY());
		}
	}
	
	private void onPageTurnEnd(MotionEvent event) {
		view.clearOverlay();
	}
	
	public int getTouchState() {
		return touchState;
	}
	
	public void transition(int state, MotionEvent event) {
		// For example, going from 1 to 2 runs exitPressing, skips onSelectionChanged and the
		// magnify call, then runs enterDragging. Going from 2 to 0 runs exitDragging and
		// onSelectionChanged, and nothing is entered.
		if(touchState != state) {
			// leave the old state first, then enter the new one
			switch(touchState) {
			case 1 :
				exitPressing(event);
				if(state != 2) {
					notifyPressRelease(event);
				}
				break;
			case 2 :
				exitDragging(event);
				if(state != 1) {
					notifyPressRelease(event);
				}
				break;
			case 3 :
				exitPageScroll(event);
				break;
			case 4 :
				exitFastForward(event);
				break;
			case 5 :
				idleTouch(event);
				break;
			}
			
			switch(state) {
			case 1 :
				// Entering from any state other than 2, including 0, first reports a magnify at
				// the event position before the press starts.
				if(touchState != 2) {
					onPressMove(event);
				}
				enterPressing(event);
				break;
			case 2 :
				if(touchState != 1) {
					onPressMove(event);
				}
				enterDragging(event);
				break;
			case 3 :
				enterParamsChange(event);
				break;
			case 4 :
				enterFastForward(event);
				break;
			case 5 :
				onPageTurnEnd(event);
				break;
			}
			
			touchState = state;
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder("{ mTouchState=").append(touchState).append(" }").toString();
	}
}
