/*
 * Runnable that stops the activity's tasks, dismisses the loading indicator, and only then posts
 * message 2230 to its messageHandler.
 */
package jp.co.seldevex.eps.ebook_app.android;

class DownloadListRefreshTask implements Runnable {
   final DownloadListActivity activity;

   DownloadListRefreshTask(DownloadListActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.stopAllTasks();
      this.activity.dismissLoading();
      this.activity.messageHandler.sendEmptyMessage(2230);
   }
}
