/*
 * Refreshes the toolbar menu first, then handles two codes: 9998 finishes the activity, and 9999
 * shows a confirm dialog built from obj's text and arg1. Other codes do nothing, and any Throwable
 * shows the unexpected-error dialog with code 9998.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class LibraryThumbnailHandler extends Handler {
   final LibraryThumbnailActivity activity;

   LibraryThumbnailHandler(LibraryThumbnailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      LibraryThumbnailActivity activity;
      if(this.activity.toolbar != null) {
         this.activity.updateOptionMenu();
      }

      try {
         int what = message.what;
         if(what != 9998) {
            if(what == 9999) {
               this.activity.showConfirmDialog((String)message.obj, message.arg1, this.activity.handler);
            }
         } else {
            this.activity.finish();
         }
      } catch (Throwable e) {
         activity = this.activity;
         activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, this.activity.handler);
      }
   }
}
