/*
 * Handles the Done key of the my-list rename field. A non-blank name hides and disables the input
 * and is passed, trimmed, to renameMyList along with the row. A blank one posts message 9999 with
 * the blank-name error text.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.booksmart.bookers.R;

class MyListRenameEditorActionListener implements TextView.OnEditorActionListener {
   final MyListSummaryActivity activity;
   final MyListSummaryRowView listener;

   MyListRenameEditorActionListener(MyListSummaryActivity activity, MyListSummaryRowView listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled;
      // 6 is EditorInfo.IME_ACTION_DONE. Other actions return false, so the default handling still
      // runs.
      if(actionId == 6) {
         EditText input = (EditText)this.activity.findViewById(R.id.h_mylist_summary_input);
         // Length is checked after trim. A name of only spaces is treated as blank.
         if(input != null && input.getText().toString().trim().length() != 0) {
            this.activity.setInputEnabled(false);
            this.activity.setInputVisibility(View.GONE);
            // For input "  Novels " the name passed on is "Novels".
            String name = input.getText().toString().trim();
            MyListSummaryActivity.renameMyList(this.activity, this.listener, name);
         } else {
            Message message = this.activity.handler.obtainMessage(9999, this.activity.getString(R.string.h_msg_fail_mylist_summary_edit_blank));
            this.activity.handler.sendMessage(message);
         }

         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
