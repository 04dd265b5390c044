/*
 * Declares native Bitmap-processing entry points and loads their library in a static initializer
 * before any of them can run. create returns an int that prepare, scale and destroy take as their
 * handle.
 */
package jaldefen.gradia;

import android.graphics.Bitmap;

public class Gradia {

	static {
		System.loadLibrary("gradia-and-sh-1.25.6-gnustl_static");
	}

	public static native int isNEONsupport();

	public static native int create(int integer);

	public static native int destroy(int handle);

	public static native int prepare(int handle, Bitmap bitmap, int x, int y, int width, int height, int scaleY, int bitmapWidth1, int bitmapHeight1, int offsetX, int threshold, int flags);

	public static native int scale(int handle, Bitmap bitmap, int x, int y, int width, int height);
}
