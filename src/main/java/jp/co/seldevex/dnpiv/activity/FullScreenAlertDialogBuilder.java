/*
 * Builds an alert dialog titled with the app name and showing the given message, and shows it
 * without dropping the activity's full-screen look. show creates the dialog and marks its window
 * not focusable while it first appears. It then copies the activity's system UI visibility flags
 * onto the dialog's decor view and clears the flag so the dialog can take input.
 */
package jp.co.seldevex.dnpiv.activity;

import android.app.Activity;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.reader.ids.StringRes;

class FullScreenAlertDialogBuilder extends AlertDialog.Builder {

	private Activity activity = null;

	@Override
	public AlertDialog show() {
		AlertDialog dialog = super.create();
		dialog.getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.show();
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		return dialog;
	}

	public FullScreenAlertDialogBuilder(Activity activity, String message) {
		super(activity);
		this.activity = activity;
        setMessage(message);
        setTitle(StringRes.v_dnpiv_app_name);
        // Not cancelable, so back presses and outside touches leave the dialog open until
        // something dismisses it.
        setCancelable(false);
	}
}
