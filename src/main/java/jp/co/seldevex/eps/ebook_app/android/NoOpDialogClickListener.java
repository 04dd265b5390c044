/*
 * Dialog button listener whose onClick does nothing for any button, so a click has no effect
 * beyond what the dialog itself does.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   final DownloadContentsBaseActivity activity;

   NoOpDialogClickListener(DownloadContentsBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
