package reader.lib.viewer.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast from any thread that has a looper.
 */
public final class ToastHelper {
	private ToastHelper() {
	}

	public static void show(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
