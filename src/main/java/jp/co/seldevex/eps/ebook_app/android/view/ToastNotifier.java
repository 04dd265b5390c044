/*
 * Reuses one static Toast, so each call replaces the text of the shown toast instead of stacking
 * another; the first caller's context is kept.
 */
package jp.co.seldevex.eps.ebook_app.android.view;

import android.content.Context;
import android.widget.Toast;

/** 通知用Toast */
public class ToastNotifier extends Toast {
	private static volatile Toast sharedToast = null;

	public static void showMessage(Context context, String text, int duration) {
		if (sharedToast == null) {
			sharedToast = makeText(context, text, duration);
		} else {
			sharedToast.setText(text);
		}

		sharedToast.show();
	}

	protected ToastNotifier() {
		super(null);
	}
}
