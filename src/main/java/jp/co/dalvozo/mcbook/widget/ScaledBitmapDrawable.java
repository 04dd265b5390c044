/*
 * Draws a bitmap stretched to the drawable's bounds. On the first draw with non-empty bounds, a
 * source more than twice the bounds in both dimensions is replaced by a copy scaled to the bounds.
 */
package jp.co.dalvozo.mcbook.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import jp.co.dalvozo.mecl.BitmapUtils;

public class ScaledBitmapDrawable extends Drawable {

	private final Paint paint = new Paint();
	private final Rect bounds = new Rect();

	private Bitmap bitmap = null;
	private boolean scaled = false;
	
	public ScaledBitmapDrawable(Bitmap bitmap) {
		super();
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		this.bitmap = bitmap;
	}
	
	@Override
	public void draw(Canvas canvas) {
		copyBounds(bounds);
		
		if (!scaled && bounds.width() > 0 && bounds.height() > 0) {
			// A 1000x800 bitmap in 400x300 bounds halves to 500x400, both larger, so it is scaled;
			// 700x800 keeps its size.
			if (bitmap.getWidth() / 2 > bounds.width() &&
				bitmap.getHeight() / 2 > bounds.height()) {
				bitmap = BitmapUtils.createScaledBitmap(bitmap, bounds.width(), bounds.height());
			}
			scaled = true;
		}

		// Nothing is drawn until a draw with non-zero bounds has run.
		if (scaled) { 
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// do nothing
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// do nothing
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

}
