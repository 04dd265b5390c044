/*
 * Spinner adapter for the index tab filter with seven rows: a text label for "all" at position 0
 * and colour swatches with spoken colour names at positions 1 to 6. getView and getDropDownView
 * share one row layout and fill it through bindFilterItem, so the closed spinner and its open list
 * look the same. Rows carry no data object or id, so callers work from the selected position.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

class FilterSpinnerAdapter extends BaseAdapter {
    final IndexTabActivity activity;

    FilterSpinnerAdapter(IndexTabActivity indexTabActivity) {
        this.activity = indexTabActivity;
    }

    // Entry 0 shows the "all" label, entries 1-6 show a colour swatch
    private void bindFilterItem(int position, View view) {
        TextView textView = (TextView) view.findViewById(ResourceIds.mor_index_filter_spinner_item_text);
        ImageView imageView = (ImageView) view.findViewById(ResourceIds.mor_index_filter_spinner_item_image);
        if (position == 0) {
            textView.setText(this.activity.getString(StringRes.mor_tab_filter_all));
            textView.setVisibility(View.VISIBLE);
            // Clearing the drawable and content description keeps a recycled swatch row from
            // keeping its image and colour name.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            imageView.setContentDescription(null);
            return;
        }
        switch (position) {
            case 1:
                // The colour name goes on the image's content description, so accessibility
                // services can read it although no text is shown.
                textView.setText((CharSequence) null);
                textView.setVisibility(View.GONE);
                imageView.setImageResource(BackgroundResources.mor_color_01);
                imageView.setVisibility(View.VISIBLE);
                imageView.setContentDescription(this.activity.getString(StringRes.mor_content_description_pink));
                return;
            case 2:
                textView.setText((CharSequence) null);
                textView.setVisibility(View.GONE);
                imageView.setImageResource(BackgroundResources.mor_color_02);
                imageView.setVisibility(View.VISIBLE);
                imageView.setContentDescription(this.activity.getString(StringRes.mor_content_description_blue));
                return;
            case 3:
                textView.setText((CharSequence) null);
                textView.setVisibility(View.GONE);
                imageView.setImageResource(BackgroundResources.mor_color_03);
                imageView.setVisibility(View.VISIBLE);
                imageView.setContentDescription(this.activity.getString(StringRes.mor_content_description_orange));
                return;
            case 4:
                textView.setText((CharSequence) null);
                textView.setVisibility(View.GONE);
                imageView.setImageResource(BackgroundResources.mor_color_04);
                imageView.setVisibility(View.VISIBLE);
                imageView.setContentDescription(this.activity.getString(StringRes.mor_content_description_yellow));
                return;
            case 5:
                textView.setText((CharSequence) null);
                textView.setVisibility(View.GONE);
                imageView.setImageResource(BackgroundResources.mor_color_05);
                imageView.setVisibility(View.VISIBLE);
                imageView.setContentDescription(this.activity.getString(StringRes.mor_content_description_purple));
                return;
            case 6:
                textView.setText((CharSequence) null);
                textView.setVisibility(View.GONE);
                imageView.setImageResource(BackgroundResources.mor_color_06);
                imageView.setVisibility(View.VISIBLE);
                imageView.setContentDescription(this.activity.getString(StringRes.mor_content_description_green));
                return;
            // Any position above 6 leaves the row as it was; getCount keeps the spinner within 0
            // to 6.
            default:
        }
    }

    @Override
    public int getCount() {
        // One "all" row plus six colours; must match the cases in bindFilterItem.
        return 7;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        // A null convertView means no row to reuse, so a new one is inflated without a parent;
        // otherwise the given row is rebound.
        if (view == null) {
            view = View.inflate(this.activity, LayoutRes.mor_index_filter_spinner_item, null);
        }
        bindFilterItem(position, view);
        return view;
    }

    @Override
    public Object getItem(int position) {
        // No backing object: the selection is known by position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Same as getDropDownView, so the collapsed spinner shows the chosen swatch or label.
        if (view == null) {
            view = View.inflate(this.activity, LayoutRes.mor_index_filter_spinner_item, null);
        }
        bindFilterItem(position, view);
        return view;
    }
}
