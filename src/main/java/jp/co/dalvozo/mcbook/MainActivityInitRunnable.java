/*
 * Wraps MainActivity.updateSheetMargin in a Runnable so it can be handed to anything that takes
 * one.
 */
package jp.co.dalvozo.mcbook;

class MainActivityInitRunnable implements Runnable {
    final MainActivity activity;

    MainActivityInitRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.updateSheetMargin();
    }
}
