/*
 * Shows a list of MyListSummaryRowView rows. Each row builds or refills its own view from the
 * shared inflater and the recycled view.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter {
	
    private LayoutInflater layoutInflater = null;

    public ItemListAdapter(final Context context, final List list) {

        super(context, 0, list);

        // The inflater is fetched once and reused for every row.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        MyListSummaryRowView rowView = (MyListSummaryRowView)this.getItem(position);
        // A null row returns the recycled view as is, which may be null.
        return rowView != null ? rowView.getView(this.layoutInflater, convertView) : convertView;
    }
}
