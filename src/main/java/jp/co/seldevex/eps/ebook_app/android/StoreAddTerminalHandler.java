/*
 * Handler that reacts only to message 210, asking the registry object to add a terminal; other
 * codes fall through the switch with no action.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * <p>端末を追加する際のハンドラです。</p>
 *
 */
class StoreAddTerminalHandler extends Handler {

    final StoreRegistryInterface registration;

    StoreAddTerminalHandler(StoreRegistryInterface context) {
        this.registration = context;
    }

    @Override
    public void handleMessage(Message message) {

        try {
            switch (message.what) {

            case 210:

                registration.addTerminal();
                break;
            }

        } catch (Throwable e) {

            // Errors are reported through the registry activity's handler7 with code 9998, not
            // through this handler.
            registration.activity.showConfirmDialog(
                    registration.activity.getString(R.string.h_msg_err_unexpected),
                    9998,
                    registration.activity.handler7);
        }
    }
}
