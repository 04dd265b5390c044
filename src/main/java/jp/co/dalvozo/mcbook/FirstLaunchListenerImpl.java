/*
 * Relays first-launch view events to the main activity. Dismissal hides the page selector, and
 * closing detaches the view from the root layout.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;
import android.view.ViewGroup;

import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.widget.FirstLaunchListener;

class FirstLaunchListenerImpl implements FirstLaunchListener {

	final MainActivity activity;

	FirstLaunchListenerImpl(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed() {
		activity.hidePageSelector();
	}

	@Override
	public void onClose() {
		// A second close does nothing because the field is already null. The field is cleared even
		// when the root is not a ViewGroup.
		if (activity.firstLaunchView != null) {
			View root = activity.findViewById(ResourceIds.mor_root_layout);
			if (root instanceof ViewGroup) {
				((ViewGroup)root).removeView(activity.firstLaunchView);
			}
			activity.firstLaunchView = null;
		}
	}

}
