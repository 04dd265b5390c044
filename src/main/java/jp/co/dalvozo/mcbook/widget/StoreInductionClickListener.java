/*
 * Forwards any click on the store induction view to its listener as a null intent, and does
 * nothing if no listener is set.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Intent;
import android.view.View;

final class StoreInductionClickListener implements View.OnClickListener {

	final StoreInductionView	view;


	StoreInductionClickListener(StoreInductionView view) {
		this.view = view;
	}


	@Override
	public final void onClick(View v) {
		StoreInductionView.Listener listener = view.getListener();
		if (listener != null) {
			listener.onIntent((Intent) null);
		}
	}

}
