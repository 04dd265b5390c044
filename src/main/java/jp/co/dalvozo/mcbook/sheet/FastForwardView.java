package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import jp.co.dalvozo.mcbook.sheetcallback.FastForwardController;
import jp.co.dalvozo.mcbook.sheetcallback.FastForwardListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;

/**
 * Fast page moving by holding and dragging: the point where it starts is the origin, and the
 * farther the finger is from it, the more pages per second the ticker hands to the callback.
 * Status 0 moves forward, 1 backward, 2 holds still and -1 is off.
 */
public class FastForwardView extends View implements FastForwardController {
	/** Drag distance, in dp, that gives one page a second. */
	private static final float DP_PER_PAGE_PER_SECOND = 30f;
	/** No movement within this many dp of the origin. */
	private static final float DEAD_ZONE_DP = 16f;

	int fastForwardStatus = -1;
	float targetSpeed = 0f;
	float acceleration = 0f;
	long lastTime = 0L;
	FastForwardListener fastForwardCallback = null;
	final Runnable updateRunnable = new FastForwardTicker(this);

	private SheetPageView sheetViewCallback = null;
	private boolean vertical = false;
	private int originX;
	private int originY;
	private int position;
	private int length;
	private final Paint paint = new Paint();

	public FastForwardView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setSheetViewCallback(SheetPageView callback) {
		sheetViewCallback = callback;
	}

	public void setFastForwardCallback(FastForwardListener callback) {
		fastForwardCallback = callback;
	}

	@Override
	public int getFastForwardStatus() {
		return fastForwardStatus;
	}

	/** The shown page's text position, its last text position, the section length and the page number. */
	@Override
	public void setPosition(int textPosition, int tailPosition, int sectionLength, int pageNumber) {
		position = textPosition;
		length = sectionLength;
		invalidate();
	}

	@Override
	public void setVertical(boolean isVertical) {
		vertical = isVertical;
	}

	@Override
	public void reset() {
		removeCallbacks(updateRunnable);
		fastForwardStatus = -1;
		targetSpeed = 0f;
		acceleration = 0f;
		invalidate();
	}

	/** Starts holding at the point the finger went down. */
	@Override
	public void updatePosition(int x, int y) {
		originX = x;
		originY = y;
		fastForwardStatus = 2;
		targetSpeed = 0f;
		acceleration = 0f;
		lastTime = System.currentTimeMillis();
		removeCallbacks(updateRunnable);
		post(updateRunnable);
		invalidate();
	}

	/**
	 * Sets the speed from the finger's distance to the origin. Forward is down when paging
	 * vertically, otherwise toward the side the pages turn to: right for direction 0, left for the
	 * others.
	 */
	@Override
	public void startFastForward(int x, int y) {
		if (fastForwardStatus < 0) return;
		float density = getResources().getDisplayMetrics().density;
		float distance;
		if (vertical) {
			distance = y - originY;
		} else {
			int direction = sheetViewCallback != null ? sheetViewCallback.getDirection() : 0;
			distance = direction == 0 ? x - originX : originX - x;
		}
		if (Math.abs(distance) < DEAD_ZONE_DP * density) {
			fastForwardStatus = 2;
			targetSpeed = 0f;
		} else {
			fastForwardStatus = distance > 0 ? 0 : 1;
			targetSpeed = distance / (DP_PER_PAGE_PER_SECOND * density);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fastForwardStatus < 0 || length <= 0) return;
		int w = getWidth();
		float barHeight = 8 * getResources().getDisplayMetrics().density;
		paint.setColor(0x80000000);
		canvas.drawRect(0, getHeight() - barHeight, w, getHeight(), paint);
		paint.setColor(fastForwardStatus == 1 ? 0xFFFF9933 : 0xFF3399FF);
		canvas.drawRect(0, getHeight() - barHeight, (float) w * Math.min(position, length) / length, getHeight(), paint);
	}
}
