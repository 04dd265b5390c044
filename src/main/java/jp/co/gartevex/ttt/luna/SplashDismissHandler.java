/*
 * Any message this handler receives dismisses lunaViewer.splash if the splash exists and is
 * showing; otherwise the message does nothing. SplashRunnable posts such a message after a delay.
 */
package jp.co.gartevex.ttt.luna;

import android.os.Handler;
import android.os.Message;

class SplashDismissHandler extends Handler {
    final LunaViewer lunaViewer;

    SplashDismissHandler(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (lunaViewer.splash != null && lunaViewer.splash.isShowing()) {
            lunaViewer.splash.dismiss();
        }
    }
}
