/*
 * Caches the views of one shelf row together with an int status, so a recycled row can be refilled
 * without looking its views up again.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ShelfItemViewHolder {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // ステータス
    int status = 0;

    // 書影
    ImageView cover = null;

    // タイトル
    TextView title = null;

    // 著者名
    TextView author = null;

    // ボタン
    Button actionButton = null;

    // ステータスマーク
    ImageView badge = null;

    TextView subtitle = null;


    // ------------------------------------------------------------------------
    // <コンストラクター>
    // ------------------------------------------------------------------------

    ShelfItemViewHolder(final ListItemClickListener listener) {

        return;
    }

    /**
     * Being private, this constructor leaves the one-argument constructor as the only way to
     * create a holder.
     */
    private ShelfItemViewHolder() {

        return;
    }
}
