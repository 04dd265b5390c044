/*
 * Click listener that copies a check box's checked state into the shared adapter settings and
 * flips the settings' expanded flag on each click.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {

    final MyListAddDialogAdapter settings;

    CheckBoxToggleListener(MyListAddDialogAdapter settings) {

        this.settings = settings;

    }

    @Override
    public void onClick(View view) {

        // Clicks on any view that is not a CheckBox are ignored.
        if (view instanceof CheckBox) {

            // CheckBoxの状態に応じてセッティングを変更する
            CheckBox checkbox = (CheckBox) view;

            settings.setSelected(checkbox.isChecked());

            // The expanded flag is toggled from its previous value rather than set from the check
            // state.
            settings.setExpanded(!settings.isExpanded());
        }
    }
}
