package jp.co.seldevex.dnpiv.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import jp.co.seldevex.dnpiv.view.SortDialogFragment;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

class TabListMenuListener implements Toolbar.OnMenuItemClickListener {
    final TabListActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    TabListMenuListener(TabListActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see androidx.appcompat.widget.Toolbar.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the sort item opens the dialog.
        if (item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_tab_list_sort) {
            // Order matters: index 0 is sort by position and 1 is sort by date, and "position"
            // marks the current choice, so getSortTypeIndex must return an index into this array.
            String[] tabSortItems = {
                    activity.getResources().getString(StringRes.v_dnpiv_tab_sort_dialog_item_sort_by_pos),
                    activity.getResources().getString(StringRes.v_dnpiv_tab_sort_dialog_item_sort_by_date)
            };

            int current = activity.getSortTypeIndex();
            Bundle args = new Bundle();
            args.putStringArray("items", tabSortItems);
            args.putInt("position", current);

            SortDialogFragment fragment = new SortDialogFragment();
            FragmentManager manager = activity.getSupportFragmentManager();
            // The activity receives the chosen item as the dialog's listener.
            fragment.setListener(activity);
            fragment.setArguments(args);
            fragment.show(manager, "sort-list-fragment");
        }

        // Always true, so every item counts as handled.
        return true;
    }
}
