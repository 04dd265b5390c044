/*
 * Runnable that opens the options menu through the activity's compat action bar when run.
 */
package jp.co.dalvozo.mcbook;

import androidx.appcompat.app.ActionBar;

class MainActivityMenuRunnable implements Runnable {
    final MainActivity activity;

    MainActivityMenuRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        ActionBar actionBarCompat = this.activity.getActionBarCompat();
        // getActionBarCompat may return null, and then nothing happens.
        if (actionBarCompat != null) {
            actionBarCompat.openOptionsMenu();
        }
    }
}
