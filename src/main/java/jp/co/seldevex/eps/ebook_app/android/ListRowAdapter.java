/*
 * ArrayAdapter that hands each row's view to its ThumbnailBinder item, passing one inflater
 * obtained once from the context plus the recycled view; a null item returns convertView
 * unchanged.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ListRowAdapter extends ArrayAdapter
{
	private LayoutInflater inflater = null;

	public ListRowAdapter(Context context, ArrayList list) {
		// Layout id 0 is passed because getView is overridden and does not use ArrayAdapter's own
		// layout.
		super(context, 0, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		ThumbnailBinder item = (ThumbnailBinder) getItem(position);
		if (item != null) {
			convertView = item.getView(inflater, convertView);
		}
		return convertView;
	}
}
