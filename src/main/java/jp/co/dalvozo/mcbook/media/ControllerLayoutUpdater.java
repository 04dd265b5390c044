/*
 * Runnable that makes exactly one of the controller's two switch layouts visible, chosen from the
 * controller's width when it runs; it does nothing while controllerView is null.
 */
package jp.co.dalvozo.mcbook.media;

import android.view.View;

class ControllerLayoutUpdater implements Runnable {
    final VideoController controller;

    ControllerLayoutUpdater(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.controllerView != null) {
            // The threshold is 200 dp in pixels. At density 2.0, a width under 400 px takes the
            // short layout.
            if (this.controller.getWidth() < this.controller.density * 200.0f) {
                this.controller.switchLayoutLong.setVisibility(View.INVISIBLE);
                this.controller.switchLayoutShort.setVisibility(View.VISIBLE);
                return;
            }
            this.controller.switchLayoutLong.setVisibility(View.VISIBLE);
            this.controller.switchLayoutShort.setVisibility(View.INVISIBLE);
        }
    }
}
