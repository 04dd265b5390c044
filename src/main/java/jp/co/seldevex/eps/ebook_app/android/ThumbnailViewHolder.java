/*
 * Holds the cover and text views of one thumbnail cell and is attached as the view tag, so a
 * recycled view skips findViewById.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.TextView;

class ThumbnailViewHolder {
    ImageView cover = null;
    TextView message = null;

    private ThumbnailViewHolder() {
    }

    ThumbnailViewHolder(EmptyArgument unused) {
        this();
    }
}
