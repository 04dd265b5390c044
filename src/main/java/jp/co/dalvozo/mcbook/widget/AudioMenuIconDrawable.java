/*
 * Draws a coloured pentagonal tab, as wide as the smaller side of its bounds and centred
 * horizontally, hanging from the top or bottom edge with a localized label inside. The label
 * colour switches when the pressed state arrives through onStateChange. The gravity set by the
 * host view picks the edge, and until a gravity is set nothing is drawn.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import app.reader.ids.StringRes;

public class AudioMenuIconDrawable extends Drawable {

	private static final int BUTTON_COLOR_NORMAL  = Color.argb(255, 0x33, 0x66, 0xff);
	private static final int BUTTON_COLOR_PRESSED = Color.argb(255, 0x33, 0x66, 0xff);
	private static final int TEXT_COLOR_NORMAL    = Color.argb(255, 0xff, 0xff, 0xff);
	private static final int TEXT_COLOR_PRESSED   = Color.argb(255, 0xb4, 0xc3, 0xd4);

	private final Context context;
	private final Paint paint = new Paint();
	private final Rect textBounds = new Rect();
	private final Path path = new Path();
	private int gravity = Gravity.NO_GRAVITY;
	private boolean pressed = false;

	public AudioMenuIconDrawable(Context context) {
		this.context = context;
	}

	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			this.invalidateSelf();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (gravity == Gravity.NO_GRAVITY)
			return;

		final Rect bounds = getBounds();

		if (bounds == null)
			return;

		// With 100 by 60 bounds at the origin and top gravity, size is 60 and offsetX is 20; the
		// tab sides end 28 down (0.46 × 60 rounded), its point ends 37 down, and the 28-high text
		// is centred 18 down.
		final int size = Math.min(bounds.width(), bounds.height());
		final int centerX = bounds.centerX();
		final int offsetX = centerX - size/2;

		int offsetY;
		int ratio;

		// The whole BOTTOM mask must match, so CENTER_VERTICAL falls through to top. A negative
		// ratio mirrors every offset so the tab grows upward from the bottom edge.
		if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			offsetY = bounds.bottom;
			ratio = -size;
		} else {
			offsetY = bounds.top;
			ratio = size;
		}

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(pressed ? BUTTON_COLOR_PRESSED : BUTTON_COLOR_NORMAL);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		path.reset();
		path.moveTo(offsetX, offsetY);
		path.lineTo(offsetX + size, offsetY);
		path.lineTo(offsetX + size, offsetY + Math.round(0.46f*ratio));
		path.lineTo(offsetX + size/2, offsetY + Math.round(0.62f*ratio));
		path.lineTo(offsetX, offsetY + Math.round(0.46f*ratio));

		canvas.drawPath(path, paint);

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(pressed ? TEXT_COLOR_PRESSED : TEXT_COLOR_NORMAL);
		paint.setTextSize(Math.round(0.46f * size));

		final String text = context.getString(StringRes.mor_media);
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// drawText takes a baseline, so subtracting the text bounds' centre puts the glyphs'
		// visual centre on the target point on both axes.
		canvas.drawText(text, centerX - textBounds.centerX(), offsetY + Math.round(0.3f*ratio) - textBounds.centerY(), paint);
	}

	@Override
	public void setAlpha(int alpha) {
		// unsupported
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// unsupported
	}

	@Override
	public int getOpacity() {
		// Translucent because everything outside the tab is left untouched.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isStateful() {
		// Needed so the hosting view passes its drawable state, including pressed, to
		// onStateChange.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean result = false;
		boolean pressed = false;

		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				pressed = true;
				break;
			}
		}

		// Redraws and returns true only when the pressed flag actually flips, so other state
		// changes cost nothing.
		if (this.pressed != pressed) {
			this.pressed = pressed;
			result = true;
		}

		if (result)
			invalidateSelf();

		return result;
	}
}
