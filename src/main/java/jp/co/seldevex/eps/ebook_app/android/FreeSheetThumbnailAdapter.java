/*
 * List adapter whose items are ThumbnailItemView objects; each row's view is built by its item
 * from the shared inflater and the recycled view.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * <p>ThumbnailItemViewのリストを表すリストビューを制御します。</p>
 */
public class FreeSheetThumbnailAdapter extends ArrayAdapter {

    private LayoutInflater inflater = null;

    /**
     * Arrayを指定してアダプタを生成します。
     */
    public FreeSheetThumbnailAdapter(Context context, List objects) {

        // Resource id 0 is passed because getView never uses the ArrayAdapter default layout; each
        // row comes from its item.
        super(context, 0, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // リストの1行分を表す ThumbnailItemView を取得する
        ThumbnailItemView item = (ThumbnailItemView) getItem(position);

        // ThumbnailItemViewの表示を取得する
        if (item != null) {

            return item.bindView(inflater, convertView);
        }

        // A null item returns the recycled view unchanged, which may itself be null.
        return convertView;
    }
}
