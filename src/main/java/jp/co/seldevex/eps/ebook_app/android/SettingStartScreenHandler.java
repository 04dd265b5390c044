/*
 * Handles the start-screen setting messages. 1100 waits for background tasks, 3000 to 3040 select
 * the radio for the store, library, download list or my list tab, and 9998 finishes the activity.
 * Other codes do nothing, and any Throwable shows the unexpected-error dialog with code 9998.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import app.common.LibraryTab;
import jp.booksmart.bookers.R;

class SettingStartScreenHandler extends Handler {
   final SettingStartScreenActivity activity;

   SettingStartScreenHandler(SettingStartScreenActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      try {
         switch(message.what) {
         case 1100:
            this.activity.waitForBackgroundTasks();
            break;
         case 3000:
            this.activity.selectRadio(LibraryTab.STORE);
            break;
         case 3010:
            this.activity.selectRadio(LibraryTab.LIBRARY);
            break;
         case 3020:
            this.activity.selectRadio(LibraryTab.DOWNLOADLIST);
            break;
         // 3030 has no case, so it falls to default and is ignored.
         case 3040:
            this.activity.selectRadio(LibraryTab.MYLIST);
            break;
         case 9998:
            this.activity.finish();
            break;
         default:
            break;
         }
      } catch (Throwable e) {
         SettingStartScreenActivity activity = this.activity;
         activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, this.activity.handler);
      }
   }
}
