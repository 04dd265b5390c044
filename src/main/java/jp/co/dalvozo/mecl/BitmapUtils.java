/*
 * Wraps Bitmap and BitmapFactory calls so that an OutOfMemoryError yields null instead of
 * propagating. The scaled decodes read the image bounds first and then decode with a power-of-two
 * sample size.
 */
package jp.co.dalvozo.mecl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap creation and decoding that answers null instead of failing when memory runs out.
 */
public class BitmapUtils {

	/** Below this share of the heap left free, callers decode smaller images. */
	private static final float LOW_MEMORY_RATIO = 0.1f;

	public static boolean isLowMemory() {
		Runtime rt = Runtime.getRuntime();
		// Free heap is the maximum minus the part in use, which is total minus free: with max 100,
		// total 100 and free 5, 5 is left, below 10, so the answer is low.
		long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
		return free < rt.maxMemory() * LOW_MEMORY_RATIO;
	}

	/**
	 * The largest power of two that keeps the image at or above the requested size: 1000x800
	 * into 300x300 gives 2.
	 */
	public static int getBitmapSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// A zero request would keep the loop test true on every doubling.
		if (reqWidth <= 0 || reqHeight <= 0) return sampleSize;
		while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height) {
		try {
			// true asks for filtered scaling.
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
		return decodeByteArray(data, offset, length, null);
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeByteArray(data, offset, length, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeResource(Resources res, int id) {
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeScaledByteArray(byte[] data, int offset, int length, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set the decode only fills outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);
		options.inSampleSize = getBitmapSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
		// Cleared so the second decode produces the bitmap.
		options.inJustDecodeBounds = false;
		return decodeByteArray(data, offset, length, options);
	}

	public static Bitmap decodeScaledResource(Resources res, int id, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		options.inSampleSize = getBitmapSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeResource(res, id, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
