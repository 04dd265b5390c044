/*
 * Paints a white speech-bubble shape with a grey border and a downward arrow centred on its bottom
 * edge. The constructor converts the dp sizes to pixels once. draw rebuilds the outline from the
 * current bounds on every call, and getPadding reports matching insets so content stays clear of
 * the border and the arrow.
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

public class BubbleDrawable extends Drawable {
	private static final int BORDER_COLOR = Color.argb(0xff, 0xc9, 0xc9, 0xc9); 

	private final Paint paint = new Paint();
	private final Rect bounds = new Rect();
	private final Path path = new Path();
	private final float density;
	private final int strokeWidth;
	private final int arrowWidth;
	private final int arrowHeight;
	
	public BubbleDrawable(Context context) {
		super();
		
		density = context.getResources().getDisplayMetrics().density;
		
		// dp to pixels; at density 1.5 the stroke is 3 px and the arrow is 33 px wide and 17 px
		// tall (16.5 rounded).
		strokeWidth = Math.round(2 * density);
		arrowWidth = Math.round(22 * density);
		arrowHeight = Math.round(11 * density);
		
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setAntiAlias(true);
	}
	
	@Override
	public void draw(Canvas canvas) {
		copyBounds(bounds);
		
		path.reset();
		
		// Every vertex is inset by strokeWidth so the border, which is centred on the path, stays
		// inside the bounds.
		path.moveTo(bounds.left + strokeWidth, bounds.top + strokeWidth);
		path.lineTo(bounds.right - strokeWidth, bounds.top + strokeWidth);
		
		// right side
		path.lineTo(bounds.right - strokeWidth, bounds.bottom - strokeWidth - arrowHeight);

		// bottom edge with the arrow
		path.lineTo(bounds.centerX() + (arrowWidth / 2), bounds.bottom - strokeWidth - arrowHeight);
		// Arrow tip on the bottom inset line; the rectangle body ends arrowHeight above it.
		path.lineTo(bounds.centerX(), bounds.bottom - strokeWidth);
		path.lineTo(bounds.centerX() - (arrowWidth / 2), bounds.bottom - strokeWidth - arrowHeight);

		// bottom-left side
		path.lineTo(bounds.left + strokeWidth, bounds.bottom - strokeWidth - arrowHeight);

		// left side
		path.lineTo(bounds.left + strokeWidth, bounds.top + strokeWidth);

		path.close();
		
		// Fill first, then stroke, so the border is painted over the edge of the white fill.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawPath(path, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(BORDER_COLOR);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean getPadding(Rect padding) {
		// The extra bottom inset of arrowHeight keeps content out of the arrow area.
		padding.set(strokeWidth, strokeWidth, strokeWidth, strokeWidth + arrowHeight);
		return true;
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
