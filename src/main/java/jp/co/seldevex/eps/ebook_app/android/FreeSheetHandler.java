/*
 * Handles the free-sheet screen's messages: launching, detail, store, delete confirmation and
 * deletion of a ContentItem, reloading, sync polling, finishing and confirm dialogs. The toolbar
 * menu is refreshed before each message is dispatched. Any Throwable from a case shows the
 * unexpected-error dialog with code 9998, the same code this handler maps to finish().
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class FreeSheetHandler extends Handler {
   final FreeSheetBaseActivity activity;

   FreeSheetHandler(FreeSheetBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      FreeSheetBaseActivity activity;
      if(this.activity.toolbar != null) {
         this.activity.updateOptionMenu();
      }

      try {
         switch(message.what) {
         case 1100:
            this.activity.startLaunchTask((ContentItem)message.obj);
            break;
         case 1101: {
            activity = this.activity;
            // A null obj makes getBookId throw, and the catch turns that into the error dialog.
            ContentItem item = (ContentItem)message.obj;
            // DETAIL carries the book id and ACTIVITY the screen kind. REORDER_TO_FRONT brings an
            // existing DetailFreeSheetActivity forward instead of stacking another.
            Intent intent = new Intent(activity, DetailFreeSheetActivity.class);
            intent.putExtra("DETAIL", item.getBookId());
            intent.putExtra("ACTIVITY", activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
            break;
         }
         case 1102:
            this.activity.openStore(((ContentItem)message.obj).getStoreUrl());
            break;
         case 1103:
            this.activity.showDeleteConfirm((ContentItem)message.obj);
            break;
         case 1201: {
            activity = this.activity;
            ContentItem item = (ContentItem)message.obj;
            // The progress dialog is shown on this thread before deletion starts on a new thread,
            // so the delete does not block the handler's looper.
            activity.showProgressDialog(activity.getString(R.string.h_msg_delete_during));
            (new Thread(new FreeSheetDeleteRunnable(activity, item))).start();
            break;
         }
         case 1301:
            this.activity.reloadContent();
            break;
         case 2000:
            activity = this.activity;
            // Poll until the running sync has finished, then re-enable input.
            if(SyncAction.isRunning()) {
               activity.setSortEnabled(false);
               // Re-posts itself every 500 ms. A sync lasting 2 seconds thus brings about four
               // more 2000 messages, with sorting disabled throughout.
               activity.handler.sendEmptyMessageDelayed(2000, 500L);
            } else {
               activity.setSortEnabled(true);
            }
            break;
         case 9998:
            this.activity.finish();
            break;
         case 9999:
            // obj is the dialog text and arg1 is passed on as the dialog's code.
            this.activity.showConfirmDialog((String)message.obj, message.arg1, this.activity.handler);
            break;
         default:
            break;
         }
      } catch (Throwable e) {
         activity = this.activity;
         activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, this.activity.handler);
      }
   }
}
