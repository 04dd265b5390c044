/*
 * Dispatches download-list messages by their what code to the matching DownloadListActivity
 * method, on the thread of the handler's looper. Codes 2260 and 2410 carry data in obj: a String
 * for the refresh, possibly null, and a List for the storage dialog. Unknown codes do nothing. Any
 * Throwable from a case is logged with its code, and the toolbar menu is refreshed after every
 * message.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class DownloadListHandler extends Handler {
   final DownloadListActivity activity;

   DownloadListHandler(DownloadListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      try {
         switch(message.what) {
         case 2110:
            this.activity.markQueuedItemsDownloading();
            break;
         // 2120 and 2270 both reload the list while keeping its position.
         case 2120:
            this.activity.reloadKeepingPosition();
            break;
         case 2210:
            this.activity.collectLumpDownloadItems();
            break;
         case 2220:
            this.activity.prepareLumpDownload();
            break;
         case 2230:
            this.activity.startSelectedDownloads();
            break;
         case 2240:
            this.activity.startProgressPolling();
            break;
         case 2250:
            this.activity.pollDownloadProgress();
            break;
         case 2260:
            String text = null;
            // A null obj passes null on. An obj of another type throws ClassCastException, which
            // the catch below logs.
            if(message.obj != null) {
               text = (String)message.obj;
            }

            this.activity.refreshDownloadState(text);
            break;
         case 2270:
            this.activity.reloadKeepingPosition();
            break;
         case 2310:
            this.activity.waitForBackgroundTasks();
            break;
         case 2410:
            // A message without obj sends an empty list, so showSdUnavailableDialog never gets null.
            ArrayList emptyList = new ArrayList();
            List items = emptyList;
            if(message.obj != null) {
               items = (List)message.obj;
            }

            this.activity.showSdUnavailableDialog(items);
         }
      } catch (Throwable e) {
         Log.e("DownloadListHandler", "Failed to handle message " + message.what, e);
      }

      // Runs after every message, even when the case threw, because failures are logged and
      // caught just above.
      if(this.activity.toolbar != null) {
         this.activity.updateOptionMenu();
      }

   }
}
