/*
 * Dialog button listener that posts message 1400 to the activity's handler5; the dialog and button
 * index are not used.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class SchemeOkClickListener implements DialogInterface.OnClickListener {
   final SchemeActivity activity;

   SchemeOkClickListener(SchemeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.handler5.sendEmptyMessage(1400);
   }
}
