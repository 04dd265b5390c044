package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A thin bar at the bottom of the sheet that shows how far into the section the shown page is,
 * filled from the side the book is read from, and fades out after each page change.
 */
class PageIndicatorView extends View {
	/** Shown for this long before fading. */
	private static final long SHOW_MILLIS = 1000;
	private static final long FADE_MILLIS = 500;

	private final Paint paint = new Paint();
	private int lastTextPosition = 0;
	private int textPosition = 0;
	private int direction = 0;

	PageIndicatorView(Context context) {
		super(context);
		setVisibility(INVISIBLE);
	}

	void setLastTextPosition(int position) {
		lastTextPosition = position;
	}

	/**
	 * Direction 0 reads left to right and fills from the left; other directions fill from the
	 * right.
	 */
	void showPage(int direction, int position) {
		this.direction = direction;
		this.textPosition = position;
		clearAnimation();
		setVisibility(VISIBLE);
		invalidate();
		Animation fade = new AlphaAnimation(1.0f, 0.0f);
		fade.setStartOffset(SHOW_MILLIS);
		fade.setDuration(FADE_MILLIS);
		fade.setFillAfter(true);
		startAnimation(fade);
	}

	void stopFade() {
		clearAnimation();
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setColor(0x80000000);
		canvas.drawRect(0, 0, w, h, paint);
		if (lastTextPosition <= 0) return;
		int filled = (int) ((long) w * Math.min(textPosition, lastTextPosition) / lastTextPosition);
		paint.setColor(0xFF3399FF);
		if (direction == 0) {
			canvas.drawRect(0, 0, filled, h, paint);
		} else {
			canvas.drawRect(w - filled, 0, w, h, paint);
		}
	}
}
