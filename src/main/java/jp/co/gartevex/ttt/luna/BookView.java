/*
 * A page view that draws the current page bitmap from DataStore and lays an overlay of bookmark
 * and comment icons, marker and selection rectangles, and selection handle triangles on top of it.
 * Its pan and zoom state is scale plus the offsets ox and oy. The position methods clamp that
 * state and then either set drawStocked, so onDraw renders through DataStore.drawStockedImageEx,
 * or redraw the page bitmap at once through drawDotbookEx. Overlay items get ids from
 * overlayLayer.generateItemID, and the same overlay list serves drawing, hit tests on handles and
 * comment icons, and removal by type.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import app.reader.ids.BackgroundResources;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.Tlog;

public class BookView extends View {
	private static final Tlog log = new Tlog("BookView");

	/**
	 * Value returned by getPage; this class only gives it the initial -1.
	 */
	public int absOffset = -1;
	/**
	 * Page index passed to every DataStore bitmap and draw call; set by setPage.
	 */
	public int pageindex = -1;
	/**
	 * Bitmap slot for DataStore.getPageBitmaps; while negative, onDraw draws nothing.
	 */
	private int view_pos = -1;

	/**
	 * Zoom factor; overlay triangles, rectangles and (outside comic mode) comment icons are drawn
	 * only while it is exactly 1.
	 */
	private float scale = (float) 1.0;
	/**
	 * Scroll offset in pixels into the page scaled by scale; ox and oy are clamped so the view
	 * stays inside the scaled page.
	 */
	private float ox = 0;
	private float oy = 0;

	/**
	 * When true, the next onDraw renders via drawStockedImageEx with the current ox, oy and scale
	 * and then clears it; when false, onDraw blits the page bitmap at the origin.
	 */
	private boolean drawStocked = false;

	private TTTOverlayLayer overlayLayer = new TTTOverlayLayer();
	/**
	 * Handle bitmaps decoded lazily by setUpTriangleImage from resource, and decoded again if
	 * found recycled.
	 */
	protected Bitmap triangleDown = null;
	protected Bitmap triangleUp = null;
	protected Bitmap triangleRight = null;
	protected Bitmap triangleLeft = null;
	protected Resources resource = null;

	public BookView(Context context) {
		super(context);
	}

	/**
	 * Makes the part holding target_offset current and reflows it with target_offset set, then
	 * shows the page containing that offset, or page 0 if findPage returns -1.
	 */
	public void ShowPageOffset(int target_offset) {
		int partindex = DataStore.dotbook.getPartIndex(target_offset);
		DataStore.setCurrentPart(partindex);
		DataStore.dotbook.target_offset = target_offset;
		DataStore.reflowDotbook();
		// target_offset stays set only while the reflow runs.
		DataStore.dotbook.target_offset = -1;
		int pi = DataStore.dotbook.findPage(target_offset);
		if (pi == -1) {
			pi = 0;
		}
		setPage(pi, true);
	}

	/**
	 * The icon resource id is a base id plus colorID, so colour variants must be consecutive
	 * resources. The icon sits in the top-right corner, 3dp in; for example screenWidth 720, a
	 * 40x40 icon and dip3 = 6 give left 674, top 6, right 714, bottom 46.
	 */
	public void addBookmarkIconToOverlayLayer(TTTBookmark bookmark, int screenWidth) {
		int dip3 = TTTDip.toPix(3);
		TTTOverlayItem item = new TTTOverlayItem();
		item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_BOOKMARK;
		item.itemID = overlayLayer.generateItemID();
		item.content = bookmark;
		item.color = bookmark.getIconColor();
		item.colorID  = bookmark.getIconColorID();
		item.drawResourceID = (DataStore.comicmode ? BackgroundResources.v_c_main_bookmark_001 : BackgroundResources.v_bookmark_001)
				+ item.colorID;
		Rect rect = new Rect();
		Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), item.drawResourceID);
		rect.top = dip3;
		rect.left = screenWidth - tmpBitmap.getWidth() - dip3;
		rect.bottom = dip3 + tmpBitmap.getHeight();
		rect.right = screenWidth - dip3;
		item.bounds = rect;
		overlayLayer.addItem(item);
		// The bitmap is decoded only to measure it; onDraw decodes drawResourceID again.
		tmpBitmap.recycle();
	}

	public void addCommentIconToOverlayLayer(TTTComment comment, int screenOffsetX, int screenOffsetY, int screenWidth) {
		int dip3 = TTTDip.toPix(3);
		TTTOverlayItem item = new TTTOverlayItem();
		item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT;
		item.itemID = overlayLayer.generateItemID();
		item.content = comment;
		item.color = comment.getIconColor();
		item.colorID  = comment.getIconColorID();
		item.drawResourceID = (DataStore.comicmode ? BackgroundResources.v_c_main_comment_001 : BackgroundResources.v_t_main_comment_001)
				+ item.colorID;
		Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), item.drawResourceID);
		// Non-comic icons are placed beside the text; in comic mode the first overlay item takes
		// the top-right corner, and any later one goes in the else branch.
		if(!DataStore.comicmode || overlayLayer.size() == 0) {
			if(!DataStore.comicmode) {
				final Rect rect = new Rect();
				// In vertical text the icon follows the text's x, and its bottom sits dip3 above
				// screenWidth, which serves as the vertical extent here.
				if(DataStore.currentMetaLayer.vertical) {
					rect.left = screenOffsetX;
					rect.right = rect.left + tmpBitmap.getWidth();
					rect.top = screenWidth - (dip3 + tmpBitmap.getHeight());
					rect.bottom = rect.top + tmpBitmap.getHeight(); 
				} else {
					// In horizontal text the icon is right-aligned 3dp from the screen edge, at
					// the text's y.
					rect.left = DataStore.screen_width - (tmpBitmap.getWidth() + dip3);
					rect.right = rect.left + tmpBitmap.getWidth();
					rect.top = screenOffsetY;
					rect.bottom = rect.top + tmpBitmap.getHeight();
				}
				item.bounds = rect;
			} else {
				int freedom = TTTDip.toPix(3);
				Rect rect = new Rect();
				tmpBitmap = BitmapFactory.decodeResource(getResources(), item.drawResourceID);
				rect.top = freedom;
				rect.left = DataStore.screen_width - tmpBitmap.getWidth() - freedom ;
				rect.bottom = freedom + tmpBitmap.getHeight();
				rect.right = DataStore.screen_width - freedom;
				item.bounds = rect;
			}
		} else { // placed left of the bookmark icon
    		int freedom = TTTDip.toPix(3);
    		Rect rect = new Rect();
    		tmpBitmap = BitmapFactory.decodeResource(getResources(), item.drawResourceID);
    		rect.top = freedom;
    		// One icon width further left than the corner slot; with screen_width 720, a 40px icon
    		// and freedom 6, this gives 634..674, next to a bookmark at 674..714.
    		rect.left = DataStore.screen_width - tmpBitmap.getWidth()*2 - freedom ;
    		rect.bottom = freedom + tmpBitmap.getHeight();
    		rect.right = DataStore.screen_width - freedom - tmpBitmap.getWidth();
    		item.bounds = rect; 
		}
		overlayLayer.addCommentItem(item);
		tmpBitmap.recycle();
	}

	/**
	 * Adds one marker item per rectangle, all sharing actionBinding as content so removal by
	 * correspondingIndexAtSyncModule finds every piece; an empty array adds nothing.
	 */
	public void addMarkerAreaToOverlayLayer(TTTMarker actionBinding, Rect[] rectArray, int color) {
		for (int i = 0; i < rectArray.length; ++i) {
			TTTOverlayItem item = new TTTOverlayItem();
			item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_MARKER;
			item.itemID = overlayLayer.generateItemID();
			item.color = color;
			item.bounds = rectArray[i];
			item.content = actionBinding;
			overlayLayer.addItem(item);
		}
	}

	/**
	 * Adds one selection item per rectangle, with no content; removeSelectionAreaFromOverlayLaer
	 * removes them all by type.
	 */
	public void addSelectionAreaToOverlayLayer(Rect[] rectArray, int color) {
		for (int i = 0; i < rectArray.length; ++i) {
			TTTOverlayItem item = new TTTOverlayItem();
			item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION;
			item.itemID = overlayLayer.generateItemID();
			item.color = color;
			item.bounds = rectArray[i];
			overlayLayer.addItem(item);
		}
	}

	/**
	 * Mode 0 places left and right handles at the two points; any other mode places down and up
	 * handles. Bit 1 of sform adds the start handle (what 0) and bit 4 adds the end handle (what
	 * 1), which getHitTriangle reports. Nothing is added if resources are missing.
	 */
	public void addSelectionTriangleToOverlayLayer(Context context,
			Point upperLeftPoint, Point bottomRightPoint, int mode, int sform) {
		int imageWidth;
		int imageHeight;
		int drawStartX;
		int drawStartY;
		this.resource = context.getResources();
		if (!setUpTriangleImage())
			return;
		TTTOverlayItem item;
		if (mode == 0) {
			imageWidth = this.triangleLeft.getWidth();
			imageHeight = this.triangleLeft.getHeight();
			drawStartX = upperLeftPoint.x;
			// Vertically centred on the upper-left point, extending right from it.
			drawStartY = upperLeftPoint.y - imageHeight / 2;
			item = new TTTOverlayItem();
			item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE;
			item.what = 0;
			item.bounds = new Rect(drawStartX, drawStartY, drawStartX
					+ imageWidth, drawStartY + imageHeight);
			item.content = triangleLeft;
			item.itemID = overlayLayer.generateItemID();
			if ((sform & 1) == 1)
				overlayLayer.addItem(item);
			imageWidth = this.triangleRight.getWidth();
			imageHeight = this.triangleRight.getHeight();
			// Ends at the bottom-right x, vertically centred on that point.
			drawStartX = bottomRightPoint.x - imageWidth;
			drawStartY = bottomRightPoint.y - imageHeight / 2;
			item = new TTTOverlayItem();
			item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE;
			item.what = 1;
			item.bounds = new Rect(drawStartX, drawStartY, drawStartX
					+ imageWidth, drawStartY + imageHeight);
			item.content = triangleRight;
			item.itemID = overlayLayer.generateItemID();
			// Without bit 4 the end handle is built but returned before being added.
			if ((sform & 4) != 4)
				return;
			overlayLayer.addItem(item);
		} else {
			imageWidth = this.triangleDown.getWidth();
			imageHeight = this.triangleDown.getHeight();
			// Centred horizontally on the upper-left point, sitting just above it.
			drawStartX = upperLeftPoint.x - imageWidth / 2;
			drawStartY = upperLeftPoint.y - imageHeight;
			item = new TTTOverlayItem();
			item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE;
			item.what = 0;
			item.bounds = new Rect(drawStartX, drawStartY, drawStartX
					+ imageWidth, drawStartY + imageHeight);
			item.content = triangleDown;
			item.itemID = overlayLayer.generateItemID();
			if ((sform & 1) == 1)
				overlayLayer.addItem(item);
			imageWidth = this.triangleUp.getWidth();
			imageHeight = this.triangleUp.getHeight();
			drawStartX = bottomRightPoint.x - imageWidth / 2;
			// Centred horizontally on the bottom-right point, hanging just below it.
			drawStartY = bottomRightPoint.y;
			item = new TTTOverlayItem();
			item.actionType = TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE;
			item.what = 1;
			item.bounds = new Rect(drawStartX, drawStartY, drawStartX
					+ imageWidth, drawStartY + imageHeight);
			item.content = triangleUp;
			item.itemID = overlayLayer.generateItemID();
			if ((sform & 4) != 4)
				return;
			overlayLayer.addItem(item);
		}
	}

	/**
	 * Pans by a finger delta and skips work when the position equals DataStore's stored previous
	 * one. The offset becomes old minus delta, clamped to the scaled page: ox 100 and newX 30 give
	 * 70; at scale 2 a 720px view gives a 1440px page, so 800 is pulled back to 720. The upper
	 * clamp runs after the lower one, so it wins when the scaled page is smaller than the view.
	 * Vertical limits use screen_height, horizontal ones getViewWidth.
	 */
	void changePos(float newX, float newY) {
		if (DataStore.prevX == newX && DataStore.prevY == newY) {
			return;
		}
		DataStore.setStorePos( newX, newY);
		int view_height = DataStore.screen_height;
		int bm_width = (int)(DataStore.getViewWidth() * scale);
		int bm_height = (int)(DataStore.getViewHeight() * scale);
		int ox_ = (int) (ox - newX);
		int oy_ = (int) (oy - newY);

		oy_ = oy_ < 0 ? 0 : oy_;
		ox_ = ox_ < 0 ? 0 : ox_;

		if (oy_ + view_height > bm_height) {
			oy_ = oy_ - (oy_ + view_height - bm_height);
		}
		if (ox_ + DataStore.getViewWidth() > bm_width) {
			ox_ = ox_ - (ox_ + DataStore.getViewWidth() - bm_width);
		}
		ox = ox_;
		oy = oy_;
		// Drawing is deferred: onDraw reads these offsets through drawStockedImageEx.
		drawStocked = true;
		invalidate();
	}

	/**
	 * Same clamping as changePos, but without the early return for an unchanged position.
	 */
	void changePosByTrackBall(float newX, float newY) {
		int view_height = DataStore.screen_height;
		DataStore.setStorePos( newX, newY);
		int bm_width = (int)(DataStore.getViewWidth() * scale);
		int bm_height = (int)(DataStore.getViewHeight() * scale);
		int ox_ = (int) (ox - newX);
		int oy_ = (int) (oy - newY);

		oy_ = oy_ < 0 ? 0 : oy_;
		ox_ = ox_ < 0 ? 0 : ox_;

		if (oy_ + view_height > bm_height) {
			oy_ = oy_ - (oy_ + view_height - bm_height);
		}
		if (ox_ + DataStore.getViewWidth() > bm_width) {
			ox_ = ox_ - (ox_ + DataStore.getViewWidth() - bm_width);
		}
		ox = ox_;
		oy = oy_;
		drawStocked = true;
		invalidate();
	}

	/**
	 * Same clamping as changePos, but it renders the page bitmap now and clears drawStocked, so
	 * onDraw blits that bitmap; postInvalidate allows calls off the UI thread.
	 */
	void changePosWithReDraw(float newX, float newY) {
		int view_height = DataStore.screen_height;
		DataStore.setStorePos( newX, newY);
		int bm_width = (int)(DataStore.getViewWidth() * scale);
		int bm_height = (int)(DataStore.getViewHeight() * scale);
		int ox_ = (int) (ox - newX);
		int oy_ = (int) (oy - newY);

		oy_ = oy_ < 0 ? 0 : oy_;
		ox_ = ox_ < 0 ? 0 : ox_;

		if (oy_ + view_height > bm_height) {
			oy_ = oy_ - (oy_ + view_height - bm_height);
		}
		if (ox_ + DataStore.getViewWidth() > bm_width) {
			ox_ = ox_ - (ox_ + DataStore.getViewWidth() - bm_width);
		}
		ox = ox_;
		oy = oy_;
		Bitmap bmp = DataStore.getPageBitmaps(view_pos, pageindex);
		DataStore.drawDotbookEx(bmp, pageindex, ox, oy, scale);
		drawStocked = false;
		postInvalidate();
	}

	/**
	 * Zooms around (newX, newY): sx is the page point under the finger at the old scale, and ex is
	 * how far it moves at newscale, so shifting the offset by ex keeps it under the finger.
	 * Example: scale 1 to 2, ox 0, newX 100 gives sx 100, ex 200 - 100 = 100, ox 100. Offsets are
	 * then clamped to 0..w - screen_width and 0..h - screen_height. It returns early if position
	 * and ratio are unchanged.
	 */
	void changeScaleAndPos(float newX, float newY, float newscale) {
		if (DataStore.prevX == newX && DataStore.prevY == newY
				&& DataStore.prevRatio == newscale) {
			return;
		}
		DataStore.setStorePos( newX, newY);
		DataStore.prevRatio = newscale;
		int w = (int) (DataStore.getViewWidth() * scale);
		int h = (int) (DataStore.getViewHeight() * scale);
		// Equals view size times newscale, up to integer truncation.
		w = (int) (w * (newscale / scale));
		h = (int) (h * (newscale / scale));

		int sx = (int) (newX + ox);
		int sy = (int) (newY + oy);
		int ex = (int) (sx * (newscale / scale));
		int ey = (int) (sy * (newscale / scale));

		ex -= sx;
		ey -= sy;

		int ox_ = (int) ox + ex;
		int oy_ = (int) oy + ey;

		oy_ = oy_ < 0 ? 0 : oy_;
		ox_ = ox_ < 0 ? 0 : ox_;

		// Pulls the offset back so the right edge of the scaled page is not inside the screen;
		// this runs after the zero clamp, so it wins when the page is narrower than the screen.
		if (w - ox_ < DataStore.screen_width) {
			ox_ = w - DataStore.screen_width;
		}
		if (h - oy_ < DataStore.screen_height) {
			oy_ = h - DataStore.screen_height;
		}

		scale = newscale;
		ox = ox_;
		oy = oy_;
		drawStocked = true;

		if (oy == 0)
			oy = 0.0F;
		invalidate();
	}

	/**
	 * Same zoom arithmetic as changeScaleAndPos, with no early return, and the page bitmap is
	 * rendered immediately.
	 */
	void changeScaleAndPosWithReDraw(float newX, float newY, float newscale) {
		DataStore.setStorePos( newX, newY);
		DataStore.prevRatio = newscale;
		int w = (int) (DataStore.getViewWidth() * scale);
		int h = (int) (DataStore.getViewHeight() * scale);
		w = (int) (w * (newscale / scale));
		h = (int) (h * (newscale / scale));

		int sx = (int) (newX + ox);
		int sy = (int) (newY + oy);
		int ex = (int) (sx * (newscale / scale));
		int ey = (int) (sy * (newscale / scale));

		ex -= sx;
		ey -= sy;

		int ox_ = (int) ox + ex;
		int oy_ = (int) oy + ey;

		oy_ = oy_ < 0 ? 0 : oy_;
		ox_ = ox_ < 0 ? 0 : ox_;

		if (w - ox_ < DataStore.screen_width) {
			ox_ = w - DataStore.screen_width;
		}
		if (h - oy_ < DataStore.screen_height) {
			oy_ = h - DataStore.screen_height;
		}

		scale = newscale;
		ox = ox_;
		oy = oy_;

		Bitmap bmp = DataStore.getPageBitmaps(view_pos, pageindex);
		DataStore.drawDotbookEx(bmp, pageindex, ox, oy, scale);
		drawStocked = false;
		postInvalidate();
	}

	/**
	 * Larger of view width and height, times the current scale.
	 */
	int getCurSize() {
		int h, w;

		w = DataStore.getViewWidth();
		h = DataStore.getViewHeight();

		if (w < h)
			w = h;
		return (int) (w * scale);
	}

	/**
	 * Larger of view width and height, unscaled.
	 */
	int getCurSizeOrg() {
		int h, w;

		w = DataStore.getViewWidth();
		h = DataStore.getViewHeight();

		if (w < h)
			w = h;
		return w;
	}

	/**
	 * Returns the what value (0 start, 1 end) of the first selection triangle whose bounds,
	 * widened by 10dp on every side, contain the point, edges included; -1 if none.
	 */
	public int getHitTriangle(int x, int y) {
		int dip10 = TTTDip.toPix(10);

		int itemCount = overlayLayer.size();
		Rect hitBounds;
		for (int i = 0; i < itemCount; ++i) {
			TTTOverlayItem item = overlayLayer.getItem(i);

			hitBounds = item.bounds;
			// A new Rect is built so the stored item bounds are not changed.
			hitBounds = new Rect(hitBounds.left - dip10, hitBounds.top - dip10,
					hitBounds.right + dip10, hitBounds.bottom + dip10);
			if (item.actionType != TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE)
				continue;
			if (hitBounds.left <= x && x <= hitBounds.right
					&& hitBounds.top <= y && y <= hitBounds.bottom) {
				return item.what;
			}
		}
		return -1;
	}

	int getOX() {
		return (int) ox;
	}

	int getOY() {
		return (int) oy;
	}

	public int getPage() {
		return absOffset;
	}

	public int getViewPos() {
		return view_pos;
	}

	public void initOverlayLayer() {
		overlayLayer.initiate();
	}

	public void initParam() {
		view_pos = -1;
		scale = (float) 1.0;
		ox = 0;
		oy = 0;
		drawStocked = false;
	}

	/**
	 * Returns false only when moving by wantX would reach the left edge with direction 0, or the
	 * right edge with direction 1; otherwise true.
	 */
	boolean isMoveX(float wantX, int direction) {
		int view_width = DataStore.getViewWidth();
		int bm_width = (int) (view_width * scale);
		int present_ox = (int) (ox - wantX);

		if (present_ox <= 0) {
			if (direction == 0) {
				return false;
			}
		}
		if (present_ox + view_width >= bm_width) {
			if (direction == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns correspondingIndexAtSyncModule of the first comment icon containing the point,
	 * reading its content as a TTTMarker; -1 if none.
	 */
	public int isTapedOnCommentIcon(int x, int y) {
		int itemCount = overlayLayer.size();
		for (int i = 0; i < itemCount; ++i) {
			TTTOverlayItem item = overlayLayer.getItem(i);
			if (item.actionType != TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT)
				continue;
			if (item.bounds.contains(x, y)) {
				return ((TTTMarker) item.content).correspondingIndexAtSyncModule;
			}
		}
		return -1;
	}

	/**
	 * Overlay items are drawn in list order, so later items paint over earlier ones. Triangles and
	 * rectangles use bounds that are not shifted by ox, oy or scale, and are skipped unless scale
	 * is 1.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (view_pos < 0) {
			return;
		}
		if (!drawStocked) {
			Bitmap bmp = DataStore.getPageBitmaps(view_pos, pageindex);
			if (bmp == null)
				return;
			canvas.drawBitmap(bmp, 0, 0, null);
		} else {
			DataStore.drawStockedImageEx(canvas, pageindex, ox, oy, scale);
			drawStocked = false;
		}
		if (overlayLayer.size() > 0) {
			Paint paint = new Paint();
			Rect sourceRect = new Rect();
			for (int i = 0; i < overlayLayer.size(); i++) {
				TTTOverlayItem item = overlayLayer.getItem(i);
				switch (item.actionType) {
				case TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT:
					// comment icons are hidden while zoomed, except in comic mode
					if (this.scale != 1.0 && !DataStore.comicmode) {
						break;
					}
					// fall through
				case TTTOverlayItem.ITEM_ACTION_TYPE_BOOKMARK: {
					// The icon is decoded from its resource on each draw.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), item.drawResourceID);
					sourceRect.right = bitmap.getWidth();
					sourceRect.bottom = bitmap.getHeight();
					canvas.drawBitmap(bitmap, sourceRect, item.bounds, paint);
					break;
				}
				case TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE: {
					if (this.scale != 1) {
						break;
					}
					Bitmap bitmap = (Bitmap) item.content;

					// If the handle bitmap was recycled, the triangles are reloaded and the item
					// is pointed at the new bitmap in the same slot as the old reference.
					if (bitmap == null || bitmap.isRecycled()) {
						Bitmap[] old = { triangleDown, triangleUp, triangleRight, triangleLeft };
						setUpTriangleImage();
						Bitmap[] cur = { triangleDown, triangleUp, triangleRight, triangleLeft };
						for (int k = 0; k < old.length; k++) {
							if (bitmap != null && old[k] == bitmap) {
								bitmap = cur[k];
								item.content = bitmap;
								break;
							}
						}
					}
					if (bitmap == null || bitmap.isRecycled()) {
						break;
					}
					Rect bounds = item.bounds;
					canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
					break;
				}
				case TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION:
				case TTTOverlayItem.ITEM_ACTION_TYPE_MARKER:
					if (this.scale != 1) {
						break;
					}
					paint.setColor(item.color);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(item.bounds, paint);
					break;
				default:
					break;
				}
			}
		}
	}

	public void removeAllMarkersFromOverlayLayer() {
		for (int i = 0; i < overlayLayer.size(); ++i) {
			if (overlayLayer.getItem(i).actionType == TTTOverlayItem.ITEM_ACTION_TYPE_MARKER
					|| overlayLayer.getItem(i).actionType == TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT) {
				overlayLayer.removeItem(i);
				// Removing shifts later items down one, so the same index is checked again.
				--i;
			}
		}
	}

	public void removeCommentIconToOverlayLayer(int setIndex) {

	}

	/**
	 * Removes marker and comment items whose content has the given index, reading both kinds as
	 * TTTMarker, then removes all selection triangles.
	 */
	public void removeMarkerAreaFromOverlayLaerByCorrespondingIndexAtSyncModule(
			int correspondingIndex) {
		for (int i = 0; i < overlayLayer.size(); ++i) {
			if ((overlayLayer.getItem(i).actionType != TTTOverlayItem.ITEM_ACTION_TYPE_MARKER && overlayLayer.getItem(i).actionType != TTTOverlayItem.ITEM_ACTION_TYPE_COMMENT)
					|| ((TTTMarker) overlayLayer.getItem(i).content).correspondingIndexAtSyncModule != correspondingIndex) {
				continue;
			}
			overlayLayer.removeItem(i);
			i -= 1;
		}
		removeSelectionTriangleFromOverlayLaer();
	}

	public void removeSelectionAreaFromOverlayLaer() {
		for (int i = 0; i < overlayLayer.size(); ++i) {
			if (overlayLayer.getItem(i).actionType != TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION) {
				continue;
			}
			overlayLayer.removeItem(i);
			i -= 1;
		}
		removeSelectionTriangleFromOverlayLaer();
	}

	public void removeSelectionTriangleFromOverlayLaer() {
		for (int i = 0; i < overlayLayer.size(); ++i) {
			if (overlayLayer.getItem(i).actionType != TTTOverlayItem.ITEM_ACTION_TYPE_SELECTION_TRIANGLE) {
				continue;
			}
			overlayLayer.removeItem(i);
			i -= 1;
		}
	}

	/**
	 * With shared true it asks DataStore for the page bitmap, which may prepare it; the returned
	 * bitmap is not used here.
	 */
	public void setPage(int pi, boolean shared) {
		this.pageindex = pi;
		if (shared) {
			DataStore.getPageBitmaps(view_pos, pageindex);
		}
	}

	/**
	 * Returns false if no Resources are set; otherwise decodes any handle that is null or recycled
	 * and returns true, even if a decode came back null.
	 */
	protected boolean setUpTriangleImage() {
		if (this.resource == null)
			return false;
		if (this.triangleDown == null || this.triangleDown.isRecycled() == true)
			this.triangleDown = BitmapFactory.decodeResource(resource,
					BackgroundResources.v_t_select_start02);
		if (this.triangleUp == null || this.triangleUp.isRecycled() == true)
			this.triangleUp = BitmapFactory.decodeResource(resource,
					BackgroundResources.v_t_select_end02);
		if (this.triangleRight == null || this.triangleRight.isRecycled() == true)
			this.triangleRight = BitmapFactory.decodeResource(resource,
					BackgroundResources.v_t_select_end);
		if (this.triangleLeft == null || this.triangleLeft.isRecycled() == true)
			this.triangleLeft = BitmapFactory.decodeResource(resource,
					BackgroundResources.v_t_select_start);
		return true;
	}

	/**
	 * Resets zoom and offsets like initParam, but leaves drawStocked as it is.
	 */
	public void setViewPos(int view_pos) {
		this.view_pos = view_pos;
		scale = (float) 1.0;
		ox = 0;
		oy = 0;
	}

};
