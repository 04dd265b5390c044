/*
 * Android helpers for display density and image dimensions. getDensityDpi reads the screen through
 * a static Context, which setContext must have stored first. getImageSize measures an image from a
 * ResourceSource without decoding its pixels.
 */
package jp.co.dalvozo.epub;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.dalvozo.mcbook.source.ResourceSource;

public class ImageUtil
{
	static public class Logger
	{
		static public int logError(String tag, String string)
		{
			return Log.e(tag, string);
		}
	}

	final static String relaxedFeature = Xml.FEATURE_RELAXED;
	
	private static Context context = null;
	
	static synchronized int getDensityDpi(EpubData epub)
	{
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		// A non-positive reading falls back to 160 dpi.
		if (densityDpi <= 0) {
			densityDpi = 160;
		}
		
		return densityDpi;
	}
	
	static synchronized int[] getImageSize(ResourceSource epub, String source)
	{
		int[] size = { 0, 0 };

		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the bounds are decoded, so outWidth and outHeight are filled in without allocating
		// a bitmap.
		o.inJustDecodeBounds = true;
		
		InputStream in = null;
		
		try {
			in = epub.openStream(source, null);
			if (in != null) {
				in = new BufferedInputStream(in);

				BitmapFactory.decodeStream(in, null, o);
				// The result stays {0, 0} when the stream is missing, decoding throws or runs out
				// of memory, or either dimension is zero.
				if (o.outWidth != 0 && o.outHeight != 0) {
					size[0] = o.outWidth;
					size[1] = o.outHeight;
				}
			}
		} catch (Exception ex) {
		} catch (OutOfMemoryError err) {
			// 画像データ容量が大きすぎて解析できない状態.
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
			}

			// This runs in finally, so the source is disconnected on every path.
			epub.disconnect();
		}
		
		return (size);
	}
	
	public static void setContext(Context ctx)
	{
		context = ctx;
	}
}
