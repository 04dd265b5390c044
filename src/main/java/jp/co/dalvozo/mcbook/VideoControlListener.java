package jp.co.dalvozo.mcbook;

import android.view.View;

import jp.co.dalvozo.mcbook.media.VideoMediaView;

/**
 * Show and hide events go to ttsController while it is active, otherwise to sheetView if one
 * exists.
 */
class VideoControlListener implements VideoMediaViewCallback {
    final MainActivity activity;

    VideoControlListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(View videoView) {
        if (this.activity.ttsController == null || !this.activity.ttsController.isActive()) {
            if (this.activity.sheetView != null) {
                this.activity.sheetView.onVideoShown();
            }
        } else {
            this.activity.ttsController.onVideoShown();
        }
    }

    /**
     * Uses the same routing as onShow, so each show and its hide reach the same receiver.
     */
    @Override
    public void onHide(View videoView) {
        if (this.activity.ttsController == null || !this.activity.ttsController.isActive()) {
            if (this.activity.sheetView != null) {
                this.activity.sheetView.onVideoHidden();
            }
        } else {
            this.activity.ttsController.onVideoHidden();
        }
    }
}
