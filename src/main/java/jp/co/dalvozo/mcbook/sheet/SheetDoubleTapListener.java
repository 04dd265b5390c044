/*
 * Handles the double-tap and confirmed-single-tap callbacks of a GestureDetector for a SheetView,
 * reading and writing its fields directly. When a double tap is released, it tries in order: open
 * a tapped image, report a long press at a table text position, then act on a navigation key for
 * the tapped area. A confirmed single tap goes first to text selection, the touch lock and user
 * data. Then, while the view state is 5, it goes to anchors, layout and touch callbacks, spread
 * images, or navigation.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.dalvozo.mecl.AnchorInfo;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetImgInfo;

class SheetDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final SheetView sheetView;
	
	SheetDoubleTapListener(SheetView v) {
		sheetView = v;
	}
	
	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		// Returning false leaves the work to onDoubleTapEvent, which receives the down and up
		// events of the second tap.
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// longPressPending is set on the second tap's down; SheetGestureListener.onLongPress
			// checks it and skips a long press during a double tap.
			sheetView.longPressPending = true;
			sheetView.downX = (int)e.getX();
			sheetView.downY = (int)e.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sheetView.longPressPending = false;
			
			if (sheetView.currentSheet == null || sheetView.gestureState.getTouchState() == 4) {
				break;
			}
			
			// タップされた画面座標を、画像情報の画面座標と比較
			SheetImgInfo imgInfo = sheetView.findImageAt(e.getX(), e.getY());
			// A hit on an image clears any selection, opens the image with loadImage in mode 1,
			// and consumes the event.
			if (imgInfo != null) {
				// 選択状態を解除
				if (sheetView.sheetSelection != null) {
					sheetView.sheetSelection.clearSelection();
				}
				// 画像を表示
				sheetView.loadImage(new SheetImage(imgInfo), 1);
				return true;
			}
			
			// タップされた画面座標に対応するテキスト位置を特定
			int[] sheetXY = new int[2];
			// getTableTextNoFromPos fills sheetXY; a null result skips the long-press callback.
			int[] posXY = sheetView.meclWrapper.getTableTextNoFromPos((int)e.getX(), (int)e.getY(), sheetView.currentSheet.getSheetNo(), sheetXY);
			if (posXY != null) {
				int textPos = sheetView.meclWrapper.getTextNoFromPos((int)e.getX(), (int)e.getY());
				if (sheetView.sheetEventListener != null) {
					if (sheetView.sheetEventListener.onSheetLongPress(
							sheetView, sheetXY[0], sheetXY[1], 
							textPos + sheetView.getSectionOffset(), posXY)) {
						return true;
					}
				}
			}
			
			// area stays 0 when no tap-area handler is set, and 0 is still passed to
			// handleNavigationKey.
			int area = 0;
			if (sheetView.sheetTapArea != null) {
				area = sheetView.sheetTapArea.handleSelection(
						sheetView, (int)e.getX(), (int)e.getY(), 
						sheetView.viewWidth, sheetView.viewHeight);
			}
			if (sheetView.handleNavigationKey(area)) {
				return true;
			}
			break;
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// While selecting, every confirmed tap is consumed; only a tap inside the selection
		// reports onSelectionStart.
		if (sheetView.sheetSelection != null && 
			sheetView.sheetSelection.isSelecting()) {
			// テキスト選択モードである場合
			if (sheetView.sheetSelection.isInSelection((int)e.getX(), 
					(int)e.getY())) {
				// コールバック呼出し
				if (sheetView.sheetEventListener != null) {
					sheetView.sheetEventListener.onSelectionStart(sheetView, sheetView.sheetSelection);
				}
			}
			return true;
		}
		
		// With touch disabled, the tap is still consumed, so nothing else acts on it.
		if (!sheetView.touchAllowed) {
			return true;
		}
		
		if (sheetView.userData != null) {
			if (sheetView.userData.onTouchUp(sheetView, e, (int)e.getX(), (int)e.getY())) {
				return true;
			}
		}
		
		// リンク情報のピックアップ
		if (sheetView.state == 5) {
			// 割り当てられたキー情報を取得
			int area = 0;
			if (sheetView.sheetTapArea != null) {
				area = sheetView.sheetTapArea.handleSelection(
						sheetView, (int)e.getX(), (int)e.getY(), 
						sheetView.viewWidth, sheetView.viewHeight);
			}
			
			// タップされた座標に画像がある可能性の有無
			// タップ座標と画像表示座標の重なり情報を取得
			int viewMode = -1;
			Rect imageRect = null;
			SheetImgInfo imgInfo = sheetView.findImageAt(e.getX(), e.getY());
			if (imgInfo != null && 
				imgInfo.getAnchorID() >= 0) {
				viewMode = imgInfo.getViewmode();
				imageRect = imgInfo.getDrawRect();
				// With no cached draw rect, only the image bounds are decoded (inJustDecodeBounds)
				// to get its width and height. The rect computed from them is stored, so later
				// taps skip the decode.
				if (imageRect == null && sheetView.drawCallback != null) {
					byte[] imageByteArray = sheetView.drawCallback.getImageByteArray(imgInfo, 0);
					if (imageByteArray != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapUtils.decodeByteArray(imageByteArray, 0, imageByteArray.length, opts);
						imageRect = SheetDrawUtils.calculateSheetImageDrawRect(imgInfo, 
								sheetView.viewWidth, sheetView.viewHeight, 
								sheetView.currentSheet.isMihiraki(),	
								opts.outWidth, opts.outHeight, 
								sheetView.currentSheet.isDisplayCentered());
						imgInfo.setDrawRect(imageRect);
					}
				}
			}

			// アンカー情報の取得と設定
			AnchorInfo anchor = null;
			anchor = sheetView.getAnchorAt(
					(int)e.getX(), (int)e.getY());
			
			// An anchor is always accepted unless the image is in view mode 1. In mode 1 it is
			// accepted only for attribute type 9, for area 0, or for areas other than 1 and 2 when
			// the tap lies strictly inside the middle 60 percent of the view both ways; on a
			// 1000-px-wide view, x must be between 200 and 800.
			boolean acceptAnchor = false;
			if (anchor != null) {
				acceptAnchor = (viewMode != 1) ||
				(anchor.getAttrType() == 9) ||
				(area == 0) || 
				((area != 1 && area != 2) &&
					(int)e.getX() > sheetView.getWidth() * 2 / 10 &&
					(int)e.getX() < sheetView.getWidth() * 8 / 10 &&
					(int)e.getY() > sheetView.getHeight() * 2 / 10 &&
					(int)e.getY() < sheetView.getHeight() * 8 / 10);
			}
			if (acceptAnchor) {
				if (sheetView.anchorListener != null) {
					// With an image rect, the tap is passed as a fraction of the image: x 150 on a
					// rect with left 100 and width 200 gives 0.25. Without a rect, raw view
					// coordinates are passed.
					if (sheetView.anchorListener.onAnchorTouch(sheetView, anchor,
							imageRect != null ? (e.getX() - imageRect.left) / imageRect.width() : e.getX(), 
							imageRect != null ? (e.getY() - imageRect.top) / imageRect.height() : e.getY())) {
						return true;
					}
				}
			}

			if (area == 3) {
				if (sheetView.sheetEventListener != null) {
					if (sheetView.sheetEventListener.onSheetLayout(sheetView)) {
						return true;
					}
				}
			} else if (area == 4) {
				if (sheetView.sheetEventListener != null) {
					// テキストを調整
					int nStart = sheetView.getTextPositionHead();
					if (nStart == 0) {
						// A head position of 0 is raised to 2 before the range is reported.
						nStart += 2;
					}
					int nEnd = sheetView.getTextPositionTail();
					if (sheetView.sheetEventListener.onSheetTouch(
							sheetView, nStart + sheetView.getSectionOffset(), nEnd + sheetView.getSectionOffset())) {
						return true;
					}
				}
			} else if (sheetView.hasSpreadImages() && 
				(int)e.getX() > sheetView.getWidth() * 8 / 10 &&
				(int)e.getY() < sheetView.getHeight() / 5) {
				// 見開き画像
				sheetView.loadInlineImages();
				return true;
			} else if (sheetView.handleNavigationKey(area)) {
				return true;
			}
		}
		// Every path ends with the tap consumed, even when nothing acted on it.
		return true;
	}
}
