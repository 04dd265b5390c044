/*
 * Feeds ContentListRow items to a ListView, letting each row bind or reuse its own view and
 * marking rows of view type 1 as not selectable.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/** Adapter が ListView に渡す各項目のリスト */
public class LibraryItemAdapter extends ArrayAdapter<ContentListRow> {

	private LayoutInflater inflater = null;

	public LibraryItemAdapter(Context context, List<ContentListRow> items) {
		// Layout id 0 is passed because getView is overridden and ArrayAdapter never inflates
		// anything itself.
		super(context, 0, items);
		// コンテキストのインフレータを取得
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentListRow item = this.getItem(position);
		if (item != null) {
			// The row receives convertView so it can reuse a recycled view; a null item returns
			// convertView unchanged.
			convertView = item.bindView(inflater, convertView);
		}
		return  convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		ContentListRow row = this.getItem(position);
		// Rows of view type 1 are shown but ignore taps.
		return row.getViewType() != 1;
	}
	
}
