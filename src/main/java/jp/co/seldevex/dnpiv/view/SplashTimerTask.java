/*
 * Timer callback that runs on the Timer's background thread and only posts a SplashHideRunnable to
 * the given Handler, so the view is changed on that handler's thread.
 */
package jp.co.seldevex.dnpiv.view;

import android.os.Handler;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    @Override
    public void run() {
        this.handler.post(new SplashHideRunnable(this));
    }

    SplashTimerTask(SplashView splashView, Handler handler) {
        super();
        this.splashView = splashView;
        this.handler = handler;
    }

    final SplashView splashView;

    final Handler handler;
}
