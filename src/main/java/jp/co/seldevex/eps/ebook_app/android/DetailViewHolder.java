/*
 * Caches the image, text and container views of one detail row, so a recycled row can be refilled
 * without searching its layout again.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DetailViewHolder {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // 書影
    ImageView cover = null;

    // タイトル
    TextView title = null;

    // 著者名
    TextView author = null;

    // 出版社
    TextView publisher = null;

    TextView genre = null;

    // フラグ格納コンテナ
    LinearLayout container = null;

    // 価格文字列
    TextView priceText = null;

    // ステータス文字列
    TextView statusText = null;


    // ------------------------------------------------------------------------
    // <コンストラクター>
    // ------------------------------------------------------------------------

    DetailViewHolder(final EmptyStub stub) {

        return;
    }

    /**
     * Being private, this constructor leaves the one-argument constructor as the only way to
     * create a holder.
     */
    private DetailViewHolder() {

        return;
    }
}
