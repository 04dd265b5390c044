package jp.co.dalvozo.mcbook.media;

import android.view.View;

/**
 * Receives the swipes made over a video: onShow for a swipe to the left, onHide for one to the
 * right, as SheetContainer.show and hide take them.
 */
public interface VideoMediaViewCallback {
    void onHide(View view);

    void onShow(View view);
}
