/*
 * Routes download-list codes to DownloadListActivity: 1010 reloads, 1110 opens storage settings,
 * 1210 and 1211 sync, 1310 and 1311 open an item, and 1410 cancels downloads. After every message,
 * whatever its code or outcome, the option menu is refreshed when the toolbar exists.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DownloadListActionHandler extends Handler {
    final DownloadListActivity activity;

    @Override
    public void handleMessage(Message message) {
        // Any Throwable from a case is logged and caught, so one failing action cannot skip the
        // menu refresh after the switch.
        try {
            int what = message.what;
            DownloadRowBinder rowBinder;
            switch (what) {
                case 1010:
                    // obj must be a Long or null; any other type throws ClassCastException, which
                    // the catch below logs.
                    this.activity.reloadList((Long) message.obj);
                    break;
                case 1110:
                    this.activity.openStorageSetting();
                    break;
                case 1210:
                    this.activity.requestSync();
                    break;
                case 1211:
                    this.activity.startAutoSync();
                    break;
                case 1310:
                    // A null obj leaves rowBinder null, and the activity method then receives
                    // null.
                    rowBinder = null;
                    if (message.obj != null) {
                        rowBinder = (DownloadRowBinder) message.obj;
                    }

                    this.activity.openItemAfterStop(rowBinder);
                    break;
                case 1311:
                    rowBinder = null;
                    if (message.obj != null) {
                        rowBinder = (DownloadRowBinder) message.obj;
                    }

                    this.activity.openItem(rowBinder);
                    break;
                case 1410:
                    this.activity.cancelDownloads();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            Log.e("DownloadListActionHandler", "Failed to handle message " + message.what, e);
        }

        // This also runs for unknown codes, since the default case only breaks.
        DownloadListActivity listActivity = this.activity;
        if (listActivity.toolbar != null) {
            listActivity.updateOptionMenu();
        }

    }

    DownloadListActionHandler(DownloadListActivity activity) {
        this.activity = activity;
    }
}
