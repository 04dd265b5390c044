/*
 * Receives transform and tap events forwarded by ImageScrollView.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.MotionEvent;

public interface ImageScrollCallback {

	void onTransformChanged(boolean sudden, float scroll_x, float scroll_y, float scale);
	boolean onSingleTap(MotionEvent e);
	boolean onDoubleTap(MotionEvent e);
}
