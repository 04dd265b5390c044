/*
 * Runs after the slide-out animation and ends the sync activity, returning its own launch Intent
 * with result code -1 (RESULT_OK) before finishing.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;

class FinishActivityTask implements Runnable {
    final SlideAnimationListener listener;


    public void run() {
        Intent intent = listener.container.syncHandler.syncActivity.getIntent();
        listener.container.syncHandler.syncActivity.setResult(-1, intent);
        listener.container.syncHandler.syncActivity.finish();
    }

    FinishActivityTask(SlideAnimationListener listener) {
        this.listener = listener;
    }
}
