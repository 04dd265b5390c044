package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.metalayer.TTTBaseMetaItem;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.Tlog;
import jp.co.gartevex.ttt.luna.quickaction.widget.TTTQuickActionViewWrapper;

/**
 * Activity that shows book pages in a ViewFlipper and routes touch and trackball input to one of
 * four handlers: drag, pinch zoom, text selection or page flip.
 */
public class LunaViewer extends Activity {
	static Tlog log = new Tlog("LunaViewer");

	/**
	 * Pinch centre. It is static, so it is shared by every instance of this activity.
	 */
	static PointF mid = new PointF();

	ViewFlipper vf;

	BookView vc;
	View currentView;
	private View v;


	/**
	 * drag,pinch zoomモード切り替え用 (0:なし 1:ドラッグ 2:ピンチズーム)
	 */
	int mode = 0;

	/**
	 * フリックを始めた座標点
	 */
	private PointF movePageDetecStartPos = new PointF();

	private PointF start = new PointF();

	private float oldDist = 0f;

	boolean zoom = false;
	boolean ignoreuserinput = false;
	private long acceptEventTime = 0;
	boolean isZooming = true;
	/**
	 * Set on each drag or pinch move that is drawn without a full redraw, and cleared on
	 * ACTION_UP. The reserved values hold the last such move.
	 */
	private static boolean requestRedrawOnResume = false;
	private static float reservedX = 0;
	private static float reservedY = 0;
	private static float reservedScale = 1.0f;

	private GestureDetector m_clGestureDetector;
	boolean flipTap;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ignoreuserinput){
			long eventTime = event.getEventTime();
			// Events are dropped until one arrives whose event time is at or after the moment of
			// the last redraw request. Both times use the uptimeMillis clock, so touches queued
			// while redrawing are swallowed. While acceptEventTime is 0, every event is dropped.
			if(acceptEventTime != 0 && acceptEventTime <= eventTime){
				ignoreuserinput = false;
			}else{
				return true;
			}
		}

		if (isZooming && !nowInSelectionMode) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(selectionArea != null){
					// If no selection rect is hit, the end triangles are tried. Triangle 0 maps to
					// the first rect and any other triangle maps to the last rect.
					int selectedIndex = DataStore.currentMetaLayer.getHitAreaIndex(selectionArea, (int)event.getX(), (int)event.getY());
					if (selectedIndex == -1){
						selectedIndex = ((BookView) currentView).getHitTriangle((int)event.getX(), (int)event.getY());
						if(selectedIndex != -1){
							if(selectedIndex == 0){
								selectedIndex = 0;
							}else{
								selectedIndex = selectionArea.length - 1;
							}
						}
					}
					if(selectedIndex != -1){
						nowInSelectionMode = true;

						// The untouched end becomes the fixed anchor and the touched end follows
						// the finger. The 2 px inset keeps the anchor inside its rect.
						if (selectionArea.length == 1) {
							//選択領域が1つならば、そこの近いエッヂの逆サイドをタッチ座標にセット
							switch (DataStore.currentMetaLayer
									.getNearestEdge(selectionArea[selectedIndex],
											(int) event.getX(), (int) event.getY())) {
							case 0:
								reservedSelectionStartX = selectionArea[selectedIndex].right - 2;
								reservedSelectionStartY = selectionArea[selectedIndex].bottom - 2;
								break;
							default:
								reservedSelectionStartX = selectionArea[selectedIndex].left + 2;
								reservedSelectionStartY = selectionArea[selectedIndex].top + 2;
								break;
							}
						} else {
							//選択範囲の終点以外がタッチされた場合は終点を起点にする
							if (selectedIndex != selectionArea.length - 1) {
								reservedSelectionStartX = selectionArea[selectionArea.length - 1].right - 2;
								reservedSelectionStartY = selectionArea[selectionArea.length - 1].bottom - 2;
							} else {
							//選択範囲の終点がタッチされた場合は始点を起点にする
								reservedSelectionStartX = selectionArea[0].left + 2;
								reservedSelectionStartY = selectionArea[0].top + 2;
							}
						}
						return true;
					}else{
						// A tap outside the selection clears it, and the tap then goes on to
						// normal handling.
						selectionArea = null;
						((BookView) currentView)
								.removeSelectionAreaFromOverlayLaer();
						reSelect = false;
						selectMarker = null;
						selMarkerStat = 0;
						currentView.invalidate();
					}
				}

				int commentIndex = ((BookView) currentView).isTapedOnCommentIcon((int) event.getX(), (int) event.getY());
				if(commentIndex >= 0){
					 //コメントポップアップ表示
					Intent temp = new Intent();
					temp.setClass(this, TTTCommentView.class);
					temp.putExtra(getString(StringRes.vj_intent_dataname_selected_comment_index), commentIndex);
					startActivityForResult(temp, 11);
					DataStore.swipeDirectionIsX = false;
					start.set(event.getX(), event.getY());
					movePageDetecStartPos.set(event.getX(), event.getY());
					return true;
				}

				DataStore.swipeDirectionIsX = false;
				start.set(event.getX(), event.getY());
				movePageDetecStartPos.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				requestRedrawOnResume = false;
				float endedPosX = event.getX();
				float endedPosY = event.getY();
				if (mode == 1 && isScroll()) {
					// Applies only the movement since the last ACTION_MOVE, because start is
					// advanced on every move.
					float x = endedPosX - start.x;
					float y = endedPosY - start.y;

					vc = (BookView) vf.getCurrentView();
					// In comic mode with viewmode 1 and no zoom, the release does not move the
					// page.
					if (!(DataStore.comicmode && DataStore.viewmode == 1) ||zoom){
						vc.changePosWithReDraw(x, y);
					}
					ignoreuserinput = true;
					acceptEventTime = SystemClock.uptimeMillis(); 
				} 
				float dx = movePageDetecStartPos.x - endedPosX;
				float dy = movePageDetecStartPos.y - endedPosY;

				// A tie between dx and dy counts as vertical.
				if (Math.abs(dx) > Math.abs(dy)) {
					DataStore.swipeDirectionIsX = true;
				}
				mode = 0;
			// ACTION_UP falls through to this case with mode already 0, so it ends by clearing
			// start.
			case MotionEvent.ACTION_POINTER_UP:
				if (mode == 2) {
					vc = (BookView) vf.getCurrentView();
					vc.changeScaleAndPosWithReDraw(mid.x, mid.y, curRatio);
					ignoreuserinput = true;
					acceptEventTime = SystemClock.uptimeMillis(); 

					zoom = curRatio > 1.0f;
					mode = 0;
					return true;
				}
				mode = 0;

				// -1 means there is no drag origin. ACTION_MOVE will not start a drag until the
				// next ACTION_DOWN.
				start.set(-1, -1);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Two fingers 10 px apart or less do not start a pinch.
				if (oldDist > 10f) {
					midPoint(mid, event);
					mode = 2;
				}
				flipTap = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 押下位置から縦横いずれかに10以上動いたらドラッグ開始
				if (mode == 0 && start.x != -1) {
					float distX = Math.abs(event.getX() - start.x);
					float distY = Math.abs(event.getY() - start.y);
					// Uses the larger axis distance. A drag starts once either axis has moved more
					// than 10.
					oldDist = distX >= distY ? distX : distY;
					if (oldDist > 10f) {
						mode = 1;
					}
				}
				if (mode == 1 && isScroll()) {
					float x = event.getX() - start.x;
					float y = event.getY() - start.y;
					vc = (BookView) vf.getCurrentView();
					vc.changePos(x, y);
					requestRedrawOnResume = true;
					reservedX = x;
					reservedY = y;
					// A pan stores 0.0 here, while a pinch stores a ratio of at least 1.0, so the
					// two cases can be told apart.
					reservedScale = 0.0f;
					start.x = event.getX();
					start.y = event.getY();
				} else if (mode == 2) {
					float currentSize = vc.getCurSize();
					float orgSize = vc.getCurSizeOrg();
					// Example: oldDist 200, spacing 220, curRatio 1.5, currentSize 600, orgSize
					// 400 gives (20 × 1.5 + 600) / 400 = 1.575. After the 1% nudge this becomes
					// about 1.59.
					float newRatio = ((spacing(event) - oldDist) * curRatio + currentSize) / orgSize;
					
					float diff = newRatio - curRatio;
					// Pushes the ratio 1% further in the direction of change. A diff of exactly 0
					// still shrinks it by 1%.
					if (diff > 0) {
						newRatio *= 1.01f;
					} else {
						newRatio *= 0.99f;
					}
					if (newRatio > DataStore.maxScale) {
						newRatio = DataStore.maxScale;
					}
					// The lower clamp runs last, so 1.0 wins if maxScale is below 1.
					if (newRatio < 1.0f) {
						newRatio = 1.0f;
					}
					curRatio = newRatio;
					requestRedrawOnResume = true;
					reservedX = mid.x;
					reservedY = mid.y;
					reservedScale = newRatio;
					vc = (BookView) vf.getCurrentView();
					vc.changeScaleAndPos(mid.x, mid.y, curRatio);

					// oldDist is reset to the current spacing, so the next move measures only the
					// new change.
					oldDist = spacing(event);
					if (oldDist > 10f) {
						midPoint(mid, event);
						mode = 2;
					}
				}
				break;
			}
			
			// While a pinch is active, the event never reaches the gesture detector or the page
			// flip.
			if (mode == 2) {
				return true;
			}
		}
		
		if (isZooming && nowInSelectionMode) {
			int selX = (int)event.getX();
			int selY = (int)event.getY();
			// The action is not masked here. Secondary-pointer events fall to default and are
			// still consumed.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				((BookView) currentView)
				.removeSelectionAreaFromOverlayLaer();
				log.d(" area=" + reservedSelectionStartX + "," + reservedSelectionStartY + "," + selX + ","
						+ selY);
				TTTBaseMetaItem[] selectedItems = DataStore.currentMetaLayer
				.getSelectedItems((DataStore.verticalText == 1), new Point(
						reservedSelectionStartX, reservedSelectionStartY), new Point(selX,
						selY));
				selectionArea = DataStore.currentMetaLayer
				.formatSelectedAreaBounds(selectedItems);
				if (selectionArea.length > 0) {
					((BookView) currentView)
					.addSelectionAreaToOverlayLayer(selectionArea,
							selectionAreaColor);
					if (DataStore.currentMetaLayer.vertical) {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].right,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].left,
												selectionArea[selectionArea.length - 1].bottom),
										0, selMarkerStat == 0 ? 7 : selMarkerStat);
					} else {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].left,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].right,
												selectionArea[selectionArea.length - 1].bottom),
										1, selMarkerStat == 0 ? 7 : selMarkerStat);
					}
					currentView.invalidate();
					// The quick action bar is anchored at the bottom centre of the last rect.
					int px = selectionArea[selectionArea.length - 1].left
							+ (selectionArea[selectionArea.length - 1].width() / 2);
					int py = selectionArea[selectionArea.length - 1].bottom;
					quickActionBar.show(currentView, px, py, px);
				} else {
					((BookView) currentView)
					.removeSelectionAreaFromOverlayLaer();
					currentView.invalidate();
					selectionArea = null;
				}
				// With the anchor reset to -1, a later ACTION_MOVE with no ACTION_DOWN uses its
				// own point as the anchor.
				reservedSelectionStartX = -1;
				reservedSelectionStartY = -1;
				nowInSelectionMode = false;
				break;
			case MotionEvent.ACTION_DOWN:
				reservedSelectionStartX = selX;
				reservedSelectionStartY = selY;
				break;
			case MotionEvent.ACTION_MOVE:
				if (reservedSelectionStartX == -1) {
					reservedSelectionStartX = selX;
				}
				if (reservedSelectionStartY == -1) {
					reservedSelectionStartY = selY;
				}
				((BookView) currentView)
				.removeSelectionAreaFromOverlayLaer();
				TTTBaseMetaItem[] selectedItems2 = DataStore.currentMetaLayer
				.getSelectedItems((DataStore.verticalText == 1), new Point(
						reservedSelectionStartX, reservedSelectionStartY), new Point(selX,
						selY));
				selectionArea = DataStore.currentMetaLayer
				.formatSelectedAreaBounds(selectedItems2);
				if (selectionArea.length > 0) {
					((BookView) currentView)
					.addSelectionAreaToOverlayLayer(selectionArea,
							selectionAreaColor);
					if (DataStore.currentMetaLayer.vertical) {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].right,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].left,
												selectionArea[selectionArea.length - 1].bottom),
										0, selMarkerStat == 0 ? 7 : selMarkerStat);
					} else {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].left,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].right,
												selectionArea[selectionArea.length - 1].bottom),
										1, selMarkerStat == 0 ? 7 : selMarkerStat);
					}
					currentView.invalidate();
				} else {
					selectionArea = null;
				}
				break;
			default:

				break;
			}
			// In selection mode, every event is consumed here.
			return true;
		}

		// The gesture detector sees every event that reaches this point. The page flip runs only
		// when not zoomed.
		m_clGestureDetector.onTouchEvent(event);
		if (!zoom) {
			pageFlipWithSimpleAnimation(v, event);
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (nowInSelectionMode) {
			return true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Trackball deltas are fractional, so they are scaled by 100 before use.
				float x = event.getX() * 100;

				float y = event.getY() * 100;

				int page = DataStore.getCurrentPage();

				if (zoom) {
					vc = (BookView) vf.getCurrentView();
					vc.changePosByTrackBall(x, y);
					trackBallPagingControl.requestDelayRedraw();
				} else {
					if (DataStore.viewmode == 1) {
						// 横方向の移動でないかページング抑止中ならスクロールのみ
						if (!(Math.abs(x) > Math.abs(y)) || !trackBallPagingControl.enablePaging()) {
							vc = (BookView) vf.getCurrentView();
							vc.changePosByTrackBall(x, y);
							return true;
						}
						int direction;
						if (x > 0) {
							if (DataStore.isNextL2R()) {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.dotbook.current_part.last)) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										// Crossing past the last page, or before page 0, passes
										// true to setPages. Page turns across a part boundary are
										// allowed unless the part is the first or last.
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
								}
								direction = 1;
							} else {
								if (page > 0 || (page == 0 && !DataStore.dotbook.current_part.first)) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
								}
								direction = 0;
							}
						} else {
							if (DataStore.isNextL2R()) {
								if (page > 0 || (page == 0 && !DataStore.dotbook.current_part.first)) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
									return true;
								}
								direction = 0;
							} else {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.dotbook.current_part.last)) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
									return true;
								}
								direction = 1;
							}
						}

						// The end dialog opens only on a forward move from the last page of the
						// last part.
						if((DataStore.dotbook.current_part.last)
						&& page==DataStore.getMaxPage() - 1
						&& direction==1){
							showEndDialog();
						}

					} else {
						// Outside viewmode 1, scaled horizontal motion under 16 is ignored, and
						// there is no scrolling.
						if (!(Math.abs(x) > Math.abs(y)) || !trackBallPagingControl.enablePaging()
								|| Math.abs(x) < 16) {
							return true;
						}

						int direction;
						if (x > 0) {
							if (DataStore.isNextL2R()) {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.dotbook.current_part.last)) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
								}
								direction = 1;
							} else {
								if (page > 0 || (page == 0 && !DataStore.dotbook.current_part.first)) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
								}
								direction = 0;
							}
						} else {
							if (DataStore.isNextL2R()) {
								if (page > 0 || (page == 0 && !DataStore.dotbook.current_part.first)) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
									return true;
								}
								direction = 0;
							} else {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.dotbook.current_part.last)) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
									return true;
								}
								direction = 1;
							}
						}
						
						if((DataStore.dotbook.current_part.last)
						&& page==DataStore.getMaxPage() - 1
						&& direction==1){
							showEndDialog();
						}
					}
					// Paging is restrained after each turn, so one roll gives one page.
					trackBallPagingControl.startResraint();
					flipTap = false;
				}

				return true;
			case MotionEvent.ACTION_UP:
				if (isZooming) {
					vc = (BookView) vf.getCurrentView();
					zoom = !zoom;

					// A trackball press toggles between 3x and 1x, centred on the screen.
					float ratio = (zoom ? 3.0f : 1.0f);
					if (ratio < 1.0f)
						ratio = 1.0f;
					flipTap = !zoom;
					mode = 0;

					float xx = DataStore.screen_width / 2.0f;
					float yy = DataStore.screen_height / 2.0f;

					vc.changeScaleAndPosWithReDraw(xx, yy, ratio);
					curRatio = ratio;
				}
				break;
			default:
				return false;
			}
			return true;
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every user interaction releases the current wake lock and acquires a new one.
		releaseWakeLock();
		acquireWakeLock();
	}
	
	
	
	float curRatio = 1.0f;
	TTTQuickActionViewWrapper quickActionBar;
	final int selectionAreaColor;
	boolean nowInSelectionMode;
	boolean reSelect;
	TTTMarker selectMarker;
	int selMarkerStat;
	Rect[] selectionArea;
	/**
	 * -1 means no selection anchor is set.
	 */
	int reservedSelectionStartX;
	int reservedSelectionStartY;
	
	TrackBallPagingControl trackBallPagingControl;
}
