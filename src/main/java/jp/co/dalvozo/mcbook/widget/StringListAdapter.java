/*
 * List adapter that shows a list of strings which only grows, binding each position's string into
 * a row inflated from the given layout. Drop-down rows and normal rows are built the same way,
 * with convertView reused when supplied.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class StringListAdapter extends BaseAdapter {
	private final List<String> items = new ArrayList<String>();
	private final Context context;
	private final int layoutResId;
	
	public StringListAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	public void addItem(String item) {
		// Appends without notifying observers of the data change.
		items.add(item);
	}
	
	public void setEnabledFlag(boolean isEnabled) {
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutResId, null);
		}
		// A row whose root is not a TextView is returned with no text set.
		if (convertView instanceof TextView) {
			((TextView)convertView).setText(items.get(position));
		}
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutResId, null);
		}
		if (convertView instanceof TextView) {
			((TextView)convertView).setText(items.get(position));
		}
		return convertView;
	}

}
