/*
 * Posted by SplashTimerTask; hides the owning SplashView with GONE through applySuperVisibility
 * and then cancels its timer.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

class SplashHideRunnable implements Runnable {
    @Override
    public void run() {
        SplashView.applySuperVisibility(this.timerTask.splashView, View.GONE);
        this.timerTask.splashView.cancelTimer();
    }

    SplashHideRunnable(SplashTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    final SplashTimerTask timerTask;
}
