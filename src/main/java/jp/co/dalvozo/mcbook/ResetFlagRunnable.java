/*
 * Runnable that sets the activity's suppressBack flag back to false.
 */
package jp.co.dalvozo.mcbook;

class ResetFlagRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.suppressBack = false;
    }
}
