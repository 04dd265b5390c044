/*
 * Turns a click on a view inside a list row into an item click on the owning ListView, at the
 * position the listener was created for. The ViewGroup passed in must be a ListView, because
 * onClick casts it, and the clicked view's id is passed as the item id.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class SecondListItemClickListener implements View.OnClickListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // リストビュー
    final ViewGroup listView;

    // 位置
    final int position;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    SecondListItemClickListener(final ListAdapterOwner owner, final ViewGroup lv, final int itemPosition) {

        listView = lv;
        // The position is fixed when the listener is made, so a recycled row view needs a new
        // listener when it is bound to another position.
        position = itemPosition;

        return;
    }


    // ------------------------------------------------------------------------
    // <クリックイベント処理>
    // ------------------------------------------------------------------------

    /**
     * リストビューのクリックイベントリスナーとして動作する
     * <BR><BR>
     * @param v       クリックされたView
     */
    @Override
    public void onClick(View v) {

        ((ListView)listView).performItemClick(v, position, v.getId());

        return;
    }
}
