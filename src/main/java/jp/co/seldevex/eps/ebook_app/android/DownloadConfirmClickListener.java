/*
 * Dialog button listener that hands the chosen ContentItem to the activity's handler as message
 * 1300. The which argument is ignored, so every button it is attached to triggers the same
 * message.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class DownloadConfirmClickListener implements DialogInterface.OnClickListener {
   final DownloadContentsBaseActivity activity;
   final ContentItem item;

   DownloadConfirmClickListener(DownloadContentsBaseActivity activity, ContentItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      DownloadContentsBaseActivity activity = this.activity;
      ContentItem item = this.item;
      Message message = activity.handler.obtainMessage(1300, item);
      activity.handler.sendMessage(message);
   }
}
