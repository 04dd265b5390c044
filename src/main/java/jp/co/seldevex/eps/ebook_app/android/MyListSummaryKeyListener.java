/*
 * Enter-key handler for the my-list rename field: a non-blank entry disables and hides the field,
 * then renames the row's list to the trimmed text. Keys other than Enter are returned false and
 * left to the view.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import jp.booksmart.bookers.R;

class MyListSummaryKeyListener implements View.OnKeyListener {
    final MyListSummaryActivity activity;
    final MyListSummaryRowView rowView;

    MyListSummaryKeyListener(MyListSummaryActivity activity, MyListSummaryRowView rowView) {
        this.activity = activity;
        this.rowView = rowView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // The field is looked up on each key press; if it is missing, the rename is skipped but
        // Enter is still consumed.
        EditText inputView = (EditText)this.activity.findViewById(R.id.h_mylist_summary_input);
        // An empty field, or one of only spaces, is ignored, but the Enter key is still consumed
        // below.
        if (inputView != null && inputView.getText().toString().trim().length() != 0) {
            this.activity.setInputEnabled(false);
            this.activity.setInputVisibility(View.GONE);
            // Trimming again gives the stored name; for example, "  Travel " becomes "Travel".
            String text = inputView.getText().toString().trim();
            MyListSummaryActivity.renameMyList(this.activity, this.rowView, text);
        }

        return true;
    }
}
