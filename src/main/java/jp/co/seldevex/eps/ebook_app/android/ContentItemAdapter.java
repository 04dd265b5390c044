/*
 * Feeds BookRowBuilder rows to a ListView, letting each row build or reuse its own view and
 * marking mode-1 rows as not selectable.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/** Adapter が ListView に渡す各項目のリスト */
public class ContentItemAdapter extends ArrayAdapter<BookRowBuilder> {

	private LayoutInflater inflater = null;

	public ContentItemAdapter(Context context, List<BookRowBuilder> items) {
		// Layout id 0 is passed because getView is overridden and ArrayAdapter never inflates
		// anything itself.
		super(context, 0, items);
		// コンテキストのインフレータを取得
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookRowBuilder item = this.getItem(position);
		if (item != null) {
			// The row receives convertView so it can reuse a recycled view; a null item returns
			// convertView unchanged.
			convertView = item.getView(inflater, convertView);
		}
		return  convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		BookRowBuilder row = this.getItem(position);
		// Rows whose mode is 1 are shown but ignore taps.
		return row.getMode() != 1;
	}
	
}
