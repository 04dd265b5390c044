/*
 * Shows LibraryListRow rows, each building its own view. Rows whose view mode is 1 are marked not
 * enabled, so the list does not treat them as clickable.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SelectableItemAdapter extends ArrayAdapter {
	
    private LayoutInflater layoutInflater = null;

    public SelectableItemAdapter(final Context context, final List list) {
        super(context, 0, list);

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LibraryListRow item = (LibraryListRow)this.getItem(position);

        if(item != null){
        	// A null row returns the recycled view unchanged.
        	convertView = item.getRowView(this.layoutInflater, convertView);
        }
        
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
    	// Unlike getView, this has no null check, so a null row throws.
    	return ((LibraryListRow)getItem(position)).getViewMode() != 1;
    }
}
