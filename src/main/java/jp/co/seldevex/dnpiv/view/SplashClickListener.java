/*
 * On click, asks the SplashView's listener to cancel and then calls setEnableCancel(false); the
 * listener must be set before a click arrives.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

class SplashClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        this.splashView.listener.onCancelRequested();
        this.splashView.setEnableCancel(false);
    }

    SplashClickListener(SplashView splashView) {
        this.splashView = splashView;
    }

    final SplashView splashView;
}
