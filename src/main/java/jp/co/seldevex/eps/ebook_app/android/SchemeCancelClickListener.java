/*
 * Dialog button listener that posts message 9998 to the activity's handler5 rather than acting
 * directly, whichever button index is passed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class SchemeCancelClickListener implements DialogInterface.OnClickListener {
   final SchemeActivity activity;

   SchemeCancelClickListener(SchemeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.handler5.sendEmptyMessage(9998);
   }
}
