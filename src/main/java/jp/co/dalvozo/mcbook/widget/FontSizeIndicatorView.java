/*
 * Draws a row of maxValue evenly spaced dots, with the dot at currentValue larger and blue and the
 * rest smaller and grey; each setter requests a redraw.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FontSizeIndicatorView extends View {
	
	private Paint paint = new Paint();
	
	private int currentValue = -1;
	private int maxValue     = -1;

	public FontSizeIndicatorView(Context context) {
		super(context);
	}
	
	public FontSizeIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FontSizeIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Nothing is drawn until both values are set, since both start at -1; a currentValue equal
		// to maxValue matches no dot.
		if (currentValue < 0 || currentValue > maxValue) {
			return;
		}
		
		int width  = getWidth();
		int height = getHeight();
		
		// The radius fits either the height or one dot's share of the width, e.g. 300x40 with 5
		// dots gives min(40,60)/2=20.
		float radius = Math.min(height, width / (float)maxValue) / 2;
		
		paint.reset();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		
		for (int i = 0; i < maxValue; ++i) {
			float r;
			
			if (i == currentValue) {
				paint.setColor(0xff33b5e5);
				r = radius;
			} else {
				paint.setColor(0xffbdbdbd);
				r = radius * 0.7f;
			}
			
			// Spreads centres from radius to width-radius; for the example above they fall at 20,
			// 85, 150, 215 and 280.
			canvas.drawCircle((width-radius*2)*i/(maxValue-1)+radius, height/2, r, paint);
		}
		
	}
	
	public void setCurrentValue(int value) {
		
		currentValue = value;
		// postInvalidate() lets callers update the value from a non-UI thread.
		postInvalidate();
		
	}
	
	public void setMaxValue(int value) {
		maxValue = value;
		postInvalidate();
	}
	
}
