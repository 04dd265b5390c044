/*
 * Completion callback for a MainActivity load: it nulls activity.loadTask, then hands the result
 * code to the wrapped callback. The wrapped callback may be null.
 */
package jp.co.dalvozo.mcbook;

class ResultForwardListener implements IntCallback {
    final IntCallback callback;
    final MainActivity activity;
    final boolean keepState;

    ResultForwardListener(MainActivity activity, boolean z, long j, IntCallback callback) {
        this.activity = activity;
        this.keepState = z;
        this.callback = callback;
    }

    @Override
    public void onResult(int result) {
        // activity.loadTask is cleared before the optional callback runs.
        this.activity.loadTask = null;
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }
}
