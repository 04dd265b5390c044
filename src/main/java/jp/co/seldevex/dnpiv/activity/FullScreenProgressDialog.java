/*
 * Shows a spinner dialog in a custom style and layout over an activity while keeping its
 * full-screen look. show sets the not-focusable flag, copies the activity's system UI visibility
 * onto the dialog's decor view, shows the dialog, then clears the flag.
 */
package jp.co.seldevex.dnpiv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import app.reader.ids.LayoutRes;
import app.reader.ids.Styles;

class FullScreenProgressDialog extends Dialog {

	private Activity activity = null;

	@Override
	public void show() {
		getWindow().setFlags(
		             WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		             WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		getWindow().getDecorView().setSystemUiVisibility(flags);
		// The visibility flags are copied before super.show here, whereas the alert builder copies
		// them after showing.
		super.show();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	public FullScreenProgressDialog(Activity activity) {
		super(activity, Styles.v_dnpiv_style_custom_progress_spinner);
		setContentView(LayoutRes.v_dnpiv_custom_progress_spinner);
		this.activity = activity;
	}
}
