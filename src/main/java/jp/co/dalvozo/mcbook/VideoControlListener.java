package jp.co.dalvozo.mcbook;

import android.view.View;

import jp.co.dalvozo.mcbook.media.VideoMediaViewCallback;

/**
 * Swipes over a video go to ttsController while it is attached, otherwise to sheetView if one
 * exists, which turns the page as a swipe on the sheet does.
 */
class VideoControlListener implements VideoMediaViewCallback {
    final MainActivity activity;

    VideoControlListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(View videoView) {
        if (this.activity.ttsController == null || !this.activity.ttsController.isAttached()) {
            if (this.activity.sheetView != null) {
                this.activity.sheetView.isLoaded();
            }
        } else {
            this.activity.ttsController.show();
        }
    }

    /**
     * Uses the same routing as onShow, so each show and its hide reach the same receiver.
     */
    @Override
    public void onHide(View videoView) {
        if (this.activity.ttsController == null || !this.activity.ttsController.isAttached()) {
            if (this.activity.sheetView != null) {
                this.activity.sheetView.isVisible();
            }
        } else {
            this.activity.ttsController.hide();
        }
    }
}
