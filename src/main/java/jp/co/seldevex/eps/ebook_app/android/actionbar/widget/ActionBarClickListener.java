/*
 * Routes action bar clicks to the owner's listener. The home button reports position -1. An item's
 * inner view with id h_action_bar_item reports that item's index, after the item's own onSelected
 * hook runs.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.widget;

import android.view.View;

import jp.booksmart.bookers.R;

/**
 * ActionBarのクリックを処理するリスナです。
 */
class ActionBarClickListener implements View.OnClickListener{

	final ActionBarDNP owner;

	ActionBarClickListener(ActionBarDNP owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(android.view.View v) {

		// With no listener set, a click does nothing, and the item's onSelected is not called
		// either.
		if (owner.listener != null) {
			if (v == owner.homeButton) {
				owner.listener.onItemSelected(-1);
			} else {
				
				final int count = owner.items.size();
				for (int i = 0; i < count; i++) {
					ActionBarItem item = (ActionBarItem) owner.items.get(i);
					View view = item.getView();
					View target = view.findViewById(R.id.h_action_bar_item);
					if (v == target) {
						item.onSelected();
						owner.listener.onItemSelected(i);
						return;
					}

				}

			}
		}

	}

}
