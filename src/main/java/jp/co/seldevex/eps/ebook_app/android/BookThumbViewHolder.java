/*
 * Keeps the cover image and message text views of one thumbnail row, so a recycled row can be
 * rebound without looking them up again.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.TextView;

class BookThumbViewHolder {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // 書影
    ImageView cover = null;

    // メッセージ
    TextView message = null;


    // ------------------------------------------------------------------------
    // <コンストラクター>
    // ------------------------------------------------------------------------

    BookThumbViewHolder(final EmptyMarker marker) {

        return;
    }

    /**
     * Being private, this constructor leaves the one-argument constructor as the only way to make
     * a holder; ThumbnailBinder passes null to it.
     */
    private BookThumbViewHolder() {

        return;
    }
}
