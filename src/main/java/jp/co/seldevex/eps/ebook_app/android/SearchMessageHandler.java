/*
 * Main-thread dispatcher for SearchActivity codes: switching between the purchased list and the
 * store list, paging results, voice search, restoring the last query, and adapter refresh. Any
 * Throwable from a case becomes an unexpected-error dialog.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class SearchMessageHandler extends Handler {
    final SearchActivity activity;

    @Override
    public void handleMessage(Message message) {
        try {
            switch(message.what) {
            case 9998:
                this.activity.finish();
                break;
            case 9999:
                this.activity.showConfirmDialog((String)message.obj, message.arg1, this.activity.handler);
                break;
            case 2200:
                this.activity.showPurchasedList();
                break;
            case 2300:
                this.activity.showStoreList();
                break;
            case 2400:
                // tabMode 1100 shows the purchased list and 1101 the store list; any other value
                // does nothing.
                int tabMode = this.activity.tabMode;
                if(tabMode == 1100) {
                    this.activity.showPurchasedList();
                } else if(tabMode == 1101) {
                    this.activity.showStoreList();
                }
                break;
            case 2500:
                SearchActivity.showNextResults(this.activity);
                break;
            case 2600:
                SearchActivity.startVoiceSearch(this.activity);
                break;
            case 2700:
                SearchActivity.showFirstResults(this.activity);
                break;
            case 2800:
                // The background search runs only outside tabMode 1100 and once an adapter exists,
                // on a new thread so that handleMessage returns at once.
                if(this.activity.tabMode != 1100 && this.activity.adapter != null) {
                    (new Thread(new SearchRunnable(this.activity))).start();
                }
                break;
            case 2900:
                SearchActivity.showSearchResultMessage(this.activity, message.arg1);
                break;
            case 3000:
                SearchActivity.restoreLastQuery(this.activity);
                break;
            case 3100:
                this.activity.notifyAdapter();
                break;
            default:
                break;
            }
        } catch (Throwable e) {
            // Code 9998 is passed with the dialog; case 9998 above handles that code by finishing
            // the activity.
            this.activity.showConfirmDialog(this.activity.getString(R.string.h_msg_err_unexpected), 9998, this.activity.handler);
        }

    }

    SearchMessageHandler(SearchActivity activity) {
        this.activity = activity;
    }
}
