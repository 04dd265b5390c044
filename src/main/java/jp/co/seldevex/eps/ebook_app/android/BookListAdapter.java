/*
 * Adapts a list of ThumbnailItem rows to an AdapterView such as a ListView. The base ArrayAdapter
 * holds and indexes the list, and each row object builds or refreshes its own view. The
 * LayoutInflater is obtained once in the constructor and shared by every row.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class BookListAdapter extends ArrayAdapter {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // レイアウトインフレーター
    private LayoutInflater inflater = null;


    // ------------------------------------------------------------------------
    // <コンストラクター>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     * <BR><BR>
     * @param context  Context
     * @param objects  データ
     */
    public BookListAdapter(final Context context, final List objects) {

        // Resource id 0 is passed because the getView below never uses the ArrayAdapter's default
        // row layout; rows come from the items themselves.
        super(context, 0, objects);

        // The inflater is fetched once from the context here and then reused for every row.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return;
    }



    // ------------------------------------------------------------------------
    // <ArrayAdapter実装メソッド>
    // ------------------------------------------------------------------------

    /* ------------------------------------------------------------------------
     * リスト項目の生成を行います.<BR>
     * ------------------------------------------------------------------------
     * @param position Position
     * @param convertView ConvertView
     * @param parent Parent
     * @return View
     * ------------------------------------------------------------------------ */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View result = convertView;

        // Every element must be a ThumbnailItem, or this cast throws ClassCastException.
        final ThumbnailItem row = (ThumbnailItem)getItem(position);

        // For a null element, the recycled convertView is returned unchanged, and it may itself be
        // null.
        if (row != null) {
            result = row.getView(inflater, convertView);
        }

        return result;
    }
}
