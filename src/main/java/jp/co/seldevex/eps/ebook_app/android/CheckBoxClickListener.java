/*
 * Copies a checkbox's checked state into its list row each time it is clicked.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

	final ContentListRow item;

	CheckBoxClickListener(ContentListRow item, EmptyPlaceholder placeholder) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		if (v instanceof CheckBox) {
			// チェックボックスの状態を反映
			CheckBox checkBox = (CheckBox) v;
			item.setChecked(checkBox.isChecked());
			// The limit flag is inverted on every click, whatever the new checked value, so two
			// clicks leave it where it started.
			item.setLimitReached(!item.isLimitReached());
		}
	}
}
