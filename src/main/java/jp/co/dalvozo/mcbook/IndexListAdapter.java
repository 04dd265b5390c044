/*
 * SimpleAdapter for the index list that colours the title and position text of one chosen row
 * differently from the rest.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;

import app.reader.ids.ResourceIds;

class IndexListAdapter extends SimpleAdapter {
    /**
     * Fixed at construction; moving the highlight needs a new adapter.
     */
    private final int selectedPosition;

    public IndexListAdapter(Context context, List list, int resource, String[] from, int[] to, int selectedPosition) {
        super(context, list, resource, from, to);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View view2 = super.getView(position, view, viewGroup);
        // -1 is Color.WHITE; every row not at selectedPosition is set back to it because recycled
        // views would otherwise keep the highlight colour.
        int color = -1;
        if (position == this.selectedPosition) {
            color = -13395457;
        }
        View findViewById = view2.findViewById(ResourceIds.mor_tab_index_list_title);
        // The instanceof check also skips a null result, so a layout without these ids is left as
        // is.
        if (findViewById instanceof TextView) {
            ((TextView) findViewById).setTextColor(color);
        }
        View findViewById2 = view2.findViewById(ResourceIds.mor_tab_index_list_position);
        if (findViewById2 instanceof TextView) {
            ((TextView) findViewById2).setTextColor(color);
        }
        return view2;
    }
}
