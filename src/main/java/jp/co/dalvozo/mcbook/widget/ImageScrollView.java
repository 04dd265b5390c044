/*
 * A FreeScrollView that shows one bitmap and forwards transform changes, single taps and double
 * taps to an optional ImageScrollCallback; without one, taps return false. Content width is the
 * bitmap width times contentScaleRatio, while content height is the bitmap height. Setting the
 * bitmap or the default scale resizes the content and recenters the view through the private
 * updateScale. That method is separate from the parent's private one of the same name. Drag
 * clamping, flings and touch interception keep the parent's defaults.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ImageScrollView extends FreeScrollView {

	private final Paint bitmapPaint = new Paint();
	private final Rect bitmapSrcRect = new Rect();
	private final RectF bitmapDestRect = new RectF();
	
	private ImageScrollCallback callback = null;
	
	private Bitmap bitmap = null;
	private float defaultScale = 1.0f;
	/**
	 * Content scale divided by screen scale; contentScale 2 with screenScale 1 gives 2, so a
	 * 400x300 bitmap becomes 800x300 content.
	 */
	private float contentScaleRatio = 1.0f;
	
	public ImageScrollView(Context context) {
		super(context);
		
		// The absolute zoom runs from the default scale to three times it.
		setMaxScaleRate(defaultScale * 3.0f);
		setMinScaleRate(defaultScale);
		setScaleStageCount(4);
	}

	private void updateScale() {
		if (bitmap != null) {
			int width = Math.round(bitmap.getWidth() * contentScaleRatio);
			int height = bitmap.getHeight();
			
			// Resets the content size and then centers on the middle of the content, so every call
			// recenters the view.
			setContentSize(width, height);
			setCenter(width / 2, height / 2);
		}
	}
	
	@Override
	public void onScrolled(float dx, float dy) {
	}

	@Override
	public void onTransformChanged(boolean sudden, float scroll_x, float scroll_y, float scale) {
		if (callback != null) {
			callback.onTransformChanged(sudden, scroll_x, scroll_y, scale);
		}
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (callback != null) {
			return callback.onDoubleTap(e);
		}
		return false;
	}
	
	@Override
	public boolean onFlingEvent(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean interceptTouchEvent(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onSingleTap(MotionEvent e) {
		if (callback != null) {
			return callback.onSingleTap(e);
		}
		return false;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public float getDefaultScale() {
		return defaultScale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			bitmapPaint.reset();
			bitmapPaint.setFilterBitmap(true);
			
			PointF scrollPos = getScrollPos();
			float scale = getScale();
			int iw = bitmap.getWidth();
			int ih = bitmap.getHeight();
			
			bitmapSrcRect.set(0, 0, iw, ih);
			// getScale is the absolute zoom, so the bitmap is stretched to its scaled content size
			// and shifted by the scroll position.
			bitmapDestRect.set(0, 0, iw * scale * contentScaleRatio, ih * scale);
			bitmapDestRect.offset(-scrollPos.x, -scrollPos.y);
			
			canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDestRect, bitmapPaint);
		}
		
		// Called after the bitmap so the scroll bars are drawn over it.
		super.onDraw(canvas);
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateScale();
	}
	
	public void setDefaultScale(float contentScale, float screenScale) {
		defaultScale = screenScale;
		contentScaleRatio = contentScale / defaultScale;
		
		setMaxScaleRate(defaultScale * 3.0f);
		setMinScaleRate(defaultScale);
		updateScale();
	}
	
	public void setImageScrollViewCallback(ImageScrollCallback value) {
		callback = value;
	}
}
