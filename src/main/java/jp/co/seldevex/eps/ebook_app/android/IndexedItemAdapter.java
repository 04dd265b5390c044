/*
 * Feeds DownloadRowBinder rows to a list view and keeps a second lookup from each row's item key
 * to the row itself. The map is filled once, in the constructor, and nothing here updates it when
 * the adapter's list changes later.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter over DownloadRowBinder rows that also indexes each row by its item's download key, the
 * key the download service reports, for lookup by key.
 */
public class IndexedItemAdapter extends ArrayAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Raw map from the getDownloadableCount() value of each row's item to that row. When two rows
	 * give equal values, the later row in the list replaces the earlier one.
	 */
	private HashMap itemsByKey = new HashMap();
	
	public IndexedItemAdapter(Context context, List items) {
		super(context, 0, items);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator itr = items.iterator();
		
		while(itr.hasNext()){
			DownloadRowBinder item = (DownloadRowBinder)itr.next();
			// A row with no item stays in the list but gets no key.
			if(item.getItem() != null){
				itemsByKey.put(item.getItem().getDownloadableCount(), item);
			}
		}
	}
	
	public DownloadRowBinder findItemByKey(String key){
		// Returns null when no row was stored under this key.
		return (DownloadRowBinder)this.itemsByKey.get(key);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadRowBinder itemLayout = (DownloadRowBinder)this.getItem(position);
		// A null row returns the recycled view unchanged, and that view may itself be null.
		if(itemLayout != null){
			convertView = itemLayout.bindRow(inflater, convertView);
		}
		return convertView;
	}
}
