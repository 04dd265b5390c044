package jp.co.dalvozo.mcbook.media;

import android.view.View;

/**
 * Notified when a video view is shown or hidden.
 */
public interface VideoMediaViewCallback {
    void onHide(View view);

    void onShow(View view);
}
