/*
 * An abstract Android view that pans and zooms a content area of contentWidth by contentHeight
 * units, drawing only scroll bars itself and leaving content drawing and touch policy to
 * subclasses. The view position is scrollPos, in scaled content pixels, and the zoom is scale,
 * kept relative to fitScale, the zoom that fits the whole content in the view. onTouchEvent turns
 * one-finger drags and two-finger pinches into changes to scrollPos and scale, clamps them,
 * reports them through onTransformChanged and reposts scrollRunnable. Every event then also goes
 * to a GestureDetector for taps and flings. updateScale rederives fitScale, the zoom limits and
 * the scale stages whenever the view size, content size or rates change.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class FreeScrollView extends View {

	/**
	 * Both colors have a zero alpha byte so that onDraw can OR scrollBarAlpha into the top byte;
	 * with scrollBarAlpha 0x80 the fill becomes 0x80404040.
	 */
	private static final int STROKE_COLOR = Color.argb(0, 192, 192, 192);
	private static final int FILL_COLOR = Color.argb(0, 64, 64, 64);

	private GestureDetector gestureDetector = null;

	boolean overScrollableHorizontal = true;
	boolean overScrollableVertical = true;

	int contentWidth = 1024;
	int contentHeight = 1024;
	/**
	 * Top-left corner of the view in scaled content pixels; it goes negative when clampScrollPos
	 * centers content smaller than the view.
	 */
	PointF scrollPos = new PointF();

	//  データ表示倍率
	float fitScale = 1.0f;

	//  ユーザー設定倍率
	float scale = 1.0f;

	//  ユーザー設定可能最大倍率（データ表示倍率に対する割合）
	private float maxScaleRate = 1.0f;

	//  ユーザー設定可能最小倍率（データ表示倍率に対する割合）
	private float minScaleRate = 0.125f;

	/**
	 * Both limits are relative to fitScale and are rederived by updateScale, so the absolute
	 * limits equal maxScaleRate and minScaleRate.
	 */
	private float maxScale = 4.0f;
	float minScale = 1.0f;

	//  ジャンプする倍率（データ表示倍率に対する割合）
	float[] scaleStages = { 1.0f, 2.0f, 4.0f, 8.0f };

	int animatingFrames = 0;
	long animationStartTime = 0;
	private PointF touchDownPos = new PointF();
	private float pinchStartDistance = 0.0f;
	PointF scrollDelta = new PointF();
	float destScale = 1.0f;

	/**
	 * Pinch midpoint in scaled content pixels, that is, the screen midpoint plus scrollPos.
	 */
	PointF pinchCenter = new PointF();

	private boolean dragging = false;
	boolean moved = false;
	/**
	 * 0 is idle, 1 is a one-finger drag and 2 is a two-finger pinch.
	 */
	int touchMode = 0;

	boolean needsRedraw = false;
	int animationFrames = 0;

	// Scroll bars
	int scrollBarAlpha = 0x00;
	private Paint scrollBarPaint = new Paint();
	private RectF scrollBarRect = new RectF();

	final Runnable scrollRunnable = new FreeScrollAnimator(this);

	private final GestureDetector.OnGestureListener gestureListener = new FreeScrollGestureListener(this);

	private final GestureDetector.OnDoubleTapListener doubleTapListener = new FreeScrollTapListener(this);

	private final float density;

	public FreeScrollView(Context context) {
		super(context);

		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * When the content is smaller than the view it is centered, which gives a negative position:
	 * content 600 in display 1000 gives 300 - 500 = -200. Otherwise the position is held in 0 to
	 * contentSize - displaySize.
	 */
	final float clampScrollPos(float scrollPos, int contentSize, int displaySize) {
		if (contentSize < displaySize) {
			scrollPos = (contentSize / 2) - (displaySize / 2);
		}
		else if (scrollPos < 0.0f) {
			scrollPos = 0.0f;
		}
		else if (scrollPos > (contentSize - displaySize)) {
			scrollPos = contentSize - displaySize;
		}
		return scrollPos;
	}

	/**
	 * scale and destScale are multiplied by the old fitScale to make them absolute and divided by
	 * the new one, so the on-screen zoom survives a resize. For a 1000x800 view and 2000x1000
	 * content, scale_x is 0.5, scale_y is 0.8 and fitScale is 0.5. The limits are recomputed even
	 * while the view has no size yet.
	 */
	private void updateScale() {
		if ((getWidth() > 0) && (getHeight() > 0) && (contentWidth > 0) && (contentHeight > 0)) {
			float scale_x = getWidth() / (float)contentWidth;
			float scale_y = getHeight() / (float)contentHeight;

			destScale *= fitScale;
			scale *= fitScale;
			fitScale = Math.min(scale_x, scale_y);
			destScale /= fitScale;
			scale /= fitScale;
		}

		maxScale = (maxScaleRate / fitScale);
		minScale = (minScaleRate / fitScale);

		float scale_delta = (maxScale / minScale);
		// Stages are spaced geometrically from minScale to maxScale; limits 0.25 and 2 give a
		// ratio of 8 and stages 0.25, 0.5, 1, 2. With a single stage the exponent is 0, so it
		// equals minScale.
		for (int i=0; i<scaleStages.length; i++) {
			scaleStages[i] = minScale * (float)Math.pow(scale_delta, (scaleStages.length > 1) ? i / (float)(scaleStages.length - 1) : 0.0f);
		}

		setInvalidate();
	}

	/**
	 * Returns an absolute zoom; an index past the end falls back to fitScale, the
	 * fit-whole-content zoom.
	 */
	public float getScaleStage(int index) {
		if (index < scaleStages.length) {
			return scaleStages[index] * fitScale;
		}
		else {
			return fitScale;
		}
	}

	//  スクロール位置の再調整を行う
	public void clampScroll() {
		scrollPos.x = clampScrollPos(scrollPos.x, Math.round(scale * fitScale * contentWidth), getWidth());
		scrollPos.y = clampScrollPos(scrollPos.y, Math.round(scale * fitScale * contentHeight), getHeight());
		postInvalidate();
	}

	public abstract void onScrolled(float dx, float dy);
	public abstract void onTransformChanged(boolean sudden, float scroll_x, float scroll_y, float scale);
	public abstract boolean onDoubleTap(MotionEvent e);
	public abstract boolean onFlingEvent(MotionEvent e);
	public abstract boolean interceptTouchEvent(MotionEvent e);
	public abstract boolean onSingleTap(MotionEvent e);

	public int getContentHeight() {
		return contentHeight;
	}

	public int getContentWidth() {
		return contentWidth;
	}

	public float getDestScale() {
		return destScale * fitScale;
	}

	public float getScale() {
		return scale * fitScale;
	}

	/**
	 * Returns the live PointF, so a caller that changes it moves the view.
	 */
	public PointF getScrollPos() {
		return scrollPos;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		scrollBarPaint.reset();

		final int w = getWidth(), h = getHeight();
		final int minPixels = Math.round(24.0f * density);
		final int scrollBarWidth = Math.round(4.0f * density);
		final int scrollBarMargin = Math.round(2.0f * density);
		final int scrollBarStroke = Math.round(1.0f * density);
		final int scrollBarRadius = Math.round(2.0f * density);

		scrollBarPaint.setAntiAlias(true);
		scrollBarPaint.setStrokeWidth(1.0f * density);

		// Each bar is drawn only when the content overflows the view on that axis.
		if (scrollBarAlpha > 0) {
			if ((scale * fitScale * contentWidth) > w) {
				int pixels;
				// The fraction is clamped because overscrolling can take scrollPos beyond the
				// edges.
				float hrange = scrollPos.x / ((scale * fitScale * contentWidth) - w);
				if (hrange > 1.0f) {
					hrange = 1.0f;
				}
				else if (hrange < 0.0f) {
					hrange = 0.0f;
				}

				// Thumb length is the visible fraction times the view width; a 1000 px view over
				// 4000 px of content gives 250 px, and it never drops below 24 dp.
				pixels = Math.round((w * w) / (scale * fitScale * contentWidth));
				if (pixels < minPixels) {
					pixels = minPixels;
				}

				// The thumb moves along a track shortened by both margins and its own length, so
				// at a fraction of 1 it ends one margin from the right.
				int sbX = Math.round(hrange * (w - (scrollBarMargin * 2) - pixels)) + scrollBarMargin;
				int sbY = h - (scrollBarStroke * 2 + scrollBarWidth);

				scrollBarRect.set(sbX, sbY, sbX + pixels, h - scrollBarStroke);

				scrollBarPaint.setStyle(Paint.Style.FILL);
				scrollBarPaint.setColor((scrollBarAlpha << 24) | FILL_COLOR);
				canvas.drawRoundRect(scrollBarRect, scrollBarRadius, scrollBarRadius, scrollBarPaint);

				scrollBarPaint.setStyle(Paint.Style.STROKE);
				scrollBarPaint.setColor((scrollBarAlpha << 24) | STROKE_COLOR);
				canvas.drawRoundRect(scrollBarRect, scrollBarRadius, scrollBarRadius, scrollBarPaint);
			}

			if ((scale * fitScale * contentHeight) > h) {
				int pixels;
				float vrange = scrollPos.y / ((scale * fitScale * contentHeight) - h);
				if (vrange > 1.0f) {
					vrange = 1.0f;
				}
				else if (vrange < 0.0f) {
					vrange = 0.0f;
				}

				pixels = Math.round((h * h) / (scale * fitScale * contentHeight));
				if (pixels < minPixels) {
					pixels = minPixels;
				}

				int sbX = w - (scrollBarStroke * 2 + scrollBarWidth);
				int sbY = Math.round(vrange * (h - (scrollBarMargin * 2) - pixels)) + scrollBarMargin;

				scrollBarRect.set(sbX, sbY, w - scrollBarStroke, sbY + pixels);

				scrollBarPaint.setStyle(Paint.Style.FILL);
				scrollBarPaint.setColor((scrollBarAlpha << 24) | FILL_COLOR);
				canvas.drawRoundRect(scrollBarRect, scrollBarRadius, scrollBarRadius, scrollBarPaint);

				scrollBarPaint.setStyle(Paint.Style.STROKE);
				scrollBarPaint.setColor((scrollBarAlpha << 24) | STROKE_COLOR);
				canvas.drawRoundRect(scrollBarRect, scrollBarRadius, scrollBarRadius, scrollBarPaint);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// updateScale runs first so that the clamping below uses the new fitScale.
		updateScale();
		// Shifting by half the size change keeps the same content point centered; a width change
		// from 1000 to 800 adds 100.
		scrollPos.x += (oldw / 2) - (w / 2);
		scrollPos.y += (oldh / 2) - (h / 2);
		scrollPos.x = clampScrollPos(scrollPos.x, Math.round(scale * fitScale * contentWidth), getWidth());
		scrollPos.y = clampScrollPos(scrollPos.y, Math.round(scale * fitScale * contentHeight), getHeight());

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// A subclass that returns true consumes the event before any drag, pinch or gesture
		// handling.
		if (interceptTouchEvent(e)) {
			return true;
		}

		switch (e.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			touchMode = 0;
			dragging = moved = false;
			break;

		case MotionEvent.ACTION_DOWN:
			touchMode = 1;

			scrollDelta.set(0.0f, 0.0f);
			touchDownPos.set(e.getX(), e.getY());
			break;

		case MotionEvent.ACTION_MOVE:
		// Leaving this block by break transform skips the notification, the runnable post and the
		// redraw flag below.
		transform: {
			switch (touchMode) {
			case 1:
			{
				float diffX = touchDownPos.x - e.getX();
				float diffY = touchDownPos.y - e.getY();

				// A drag starts only once the finger has moved 8 dp from the down point. After
				// that every move counts, because touchDownPos is reset to the last event each
				// time.
				if (dragging || (Math.abs(diffX) >= (8 * density)) || (Math.abs(diffY) >= (8 * density))) {
					//  一定量以上移動した場合のみスクロールが始まる

					dragging = true;
					moved = false;

					// The delta is the previous position minus the current one, so a finger moving
					// right lowers scrollPos.x and the content follows the finger.
					scrollDelta.set(diffX, diffY);
					scrollPos.offset(scrollDelta.x, scrollDelta.y);
					touchDownPos.set(e.getX(), e.getY());

					int viewWidth = getWidth(), viewHeight = getHeight();
					int horizontalSize = Math.round(scale * fitScale * contentWidth);
					int verticalSize = Math.round(scale * fitScale * contentHeight);

					// An axis is clamped only when the content fits on it or overscroll is off for
					// it. The amount cut off is passed to onScrolled before scrollPos is
					// corrected.
					if (horizontalSize <= viewWidth || !overScrollableHorizontal) {
						float clampX = clampScrollPos(scrollPos.x, horizontalSize, viewWidth);
						if (scrollPos.x != clampX) {
							onScrolled(scrollPos.x - clampX, 0.0f);

							scrollPos.x = clampX;
						}
					}
					if (verticalSize <= viewHeight || !overScrollableVertical) {
						float clampY = clampScrollPos(scrollPos.y, verticalSize, viewHeight);
						if (scrollPos.y != clampY) {
							onScrolled(0.0f, scrollPos.y - clampY);

							scrollPos.y = clampY;
						}
					}
				}
				else {
					break transform;
				}
			} break;

			case 2:
			{
				if (e.getPointerCount() < 2) {
					break transform;
				}

				float diffX = e.getX(0) - e.getX(1);
				float diffY = e.getY(0) - e.getY(1);

				float distance = (float)Math.sqrt(diffX * diffX + diffY * diffY);
				// rate is incremental because pinchStartDistance is replaced by the current
				// distance at the end of each move.
				float rate = distance / pinchStartDistance;

				scale *= rate;
				// scale itself is not clamped, so a pinch can go past the limits, while destScale
				// holds the clamped target.
				destScale = scale;

				if (scale < minScale) {
					destScale = minScale;
				}
				else if (scale > maxScale) {
					destScale = maxScale;
				}

				pinchCenter.x = (e.getX(0) + e.getX(1)) / 2 + scrollPos.x;
				pinchCenter.y = (e.getY(0) + e.getY(1)) / 2 + scrollPos.y;

				// Moving scrollPos by center times (rate - 1) keeps the content under the pinch
				// midpoint fixed; a center at 600 with a rate of 1.1 adds 60.
				scrollPos.x += pinchCenter.x * (rate - 1.0f);
				scrollPos.y += pinchCenter.y * (rate - 1.0f);

				pinchCenter.set(pinchCenter.x * rate, pinchCenter.y * rate);

				scrollPos.x = clampScrollPos(scrollPos.x, Math.round(scale * fitScale * contentWidth), getWidth());
				scrollPos.y = clampScrollPos(scrollPos.y, Math.round(scale * fitScale * contentHeight), getHeight());

				pinchStartDistance = distance;
			} break;

			default:
				break transform;
			}  //  switch touchMode

			animationFrames = 50;

			onTransformChanged(true, scrollPos.x, scrollPos.y, scale * fitScale);

			// Removing before posting leaves only one pending run of scrollRunnable.
			removeCallbacks(scrollRunnable);
			post(scrollRunnable);

			needsRedraw = true;
		} break;

		case MotionEvent.ACTION_UP:
			touchMode = 0;
			dragging = false;

			removeCallbacks(scrollRunnable);
			post(scrollRunnable);
			break;

		// The second pointer going down switches to pinch mode and records the starting distance
		// between pointers 0 and 1.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			touchMode = 2;

			scrollDelta.set(0.0f, 0.0f);

			{
				float diffX = e.getX(0) - e.getX(1);
				float diffY = e.getY(0) - e.getY(1);
				pinchStartDistance = (float)Math.sqrt(diffX * diffX + diffY * diffY);
			}
			break;
		}  //  switch e.getAction()

		// The detector is created on the first touch and fed every event after the handling above;
		// returning true keeps the gesture stream coming.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), gestureListener);
			gestureDetector.setOnDoubleTapListener(doubleTapListener);
		}
		gestureDetector.onTouchEvent(e);

		return true;
	}

	/**
	 * x and y are content units. At an effective zoom of 2, x = 500 in a 1000 px wide view gives
	 * 1000 - 500 = 500 before clamping.
	 */
	public void setCenter(int x, int y) {
		float scrollX = (x * scale * fitScale) - (getWidth() / 2);
		scrollX = clampScrollPos(scrollX, Math.round(scale * fitScale * contentWidth), getWidth());

		float scrollY = (y * scale * fitScale) - (getHeight() / 2);
		scrollY = clampScrollPos(scrollY, Math.round(scale * fitScale * contentHeight), getHeight());

		scrollPos.set(scrollX, scrollY);

		animationFrames = 50;
		onTransformChanged(false, scrollPos.x, scrollPos.y, scale * fitScale);

		removeCallbacks(scrollRunnable);
		post(scrollRunnable);
	}

	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;

		updateScale();
		scrollPos.x = clampScrollPos(scrollPos.x, Math.round(scale * fitScale * contentWidth), getWidth());
		scrollPos.y = clampScrollPos(scrollPos.y, Math.round(scale * fitScale * contentHeight), getHeight());
	}

	/**
	 * Instead of invalidating directly, it flags a redraw and reposts scrollRunnable.
	 */
	public void setInvalidate() {
		needsRedraw = true;

		removeCallbacks(scrollRunnable);
		post(scrollRunnable);
	}

	/**
	 * Because updateScale divides the rate by fitScale, the resulting absolute zoom limit equals
	 * the rate passed here.
	 */
	public void setMaxScaleRate(float scale) {
		maxScaleRate = scale;
		updateScale();
	}

	public void setMinScaleRate(float scale) {
		minScaleRate = scale;
		updateScale();
	}

	public void setOverScrollableHorizontal(boolean value) {
		overScrollableHorizontal = value;
	}

	public void setOverScrollableVertical(boolean value) {
		overScrollableVertical = value;
	}

	/**
	 * value is an absolute zoom. Zooming is about the view center: with scrollPos.x at 100, width
	 * 1000 and rate 2, the center pixel 600 becomes 1200, so scrollPos.x becomes 700. scrollPos is
	 * not clamped here.
	 */
	public void setScale(float value) {
		destScale = value / fitScale;

		if (destScale < minScale) {
			destScale = minScale;
		}
		else if (destScale > maxScale) {
			destScale = maxScale;
		}

		float rate = destScale / scale;

		scrollPos.x += (scrollPos.x + (getWidth() / 2)) * (rate - 1.0f);
		scrollPos.y += (scrollPos.y + (getHeight() / 2)) * (rate - 1.0f);

		scale = destScale;

		animationFrames = 50;
		onTransformChanged(false, scrollPos.x, scrollPos.y, scale * fitScale);

		removeCallbacks(scrollRunnable);
		post(scrollRunnable);
	}

	/**
	 * Counts of zero or less are ignored, and the array is reallocated only when its length
	 * changes.
	 */
	public void setScaleStageCount(int count) {
		if (count > 0) {
			if ((scaleStages == null) || (scaleStages.length != count)) {
				scaleStages = new float[count];
			}
			updateScale();
		}
	}
}
