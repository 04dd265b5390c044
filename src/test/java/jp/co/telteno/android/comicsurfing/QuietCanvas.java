package jp.co.telteno.android.comicsurfing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Robolectric's legacy canvas copies the whole text description of every bitmap drawn into the
 * target bitmap's description, which grows without end in a viewer that composes its frames from
 * off-screen images. The viewer tests check what the engine does, not pixels, so bitmap drawing
 * is skipped.
 */
@Implements(Canvas.class)
public class QuietCanvas extends ShadowLegacyCanvas {
	@Implementation
	protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
	}

	@Implementation
	protected void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
	}

	@Implementation
	protected void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
	}

	@Implementation
	protected void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
	}
}
