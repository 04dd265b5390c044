/*
 * Handles the sort-order dialog. It always dismisses the dialog, and only when the chosen index
 * differs from the current one does it store the index. It then reports the change through
 * ViewerUtils.checkReadyWithKey with labels for the current tab and the new order, and refreshes
 * all three lists.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import app.reader.ids.StringRes;

class SortOrderListener implements DialogInterface.OnClickListener
{
	final IndexTabActivity tabActivity;

	SortOrderListener(IndexTabActivity itab)
	{
		super();
		this.tabActivity = itab;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (dialog != null) {
			dialog.dismiss();
		}

		if (this.tabActivity.sortOrder != which){
			this.tabActivity.sortOrder = which;

			String contentName = null;
			switch (this.tabActivity.currentTabIndex) {
				case 2 :
					contentName = this.tabActivity.getString(StringRes.mor_fa_content_change_sort_of_marker);
					break;

				case 3 :
					contentName = this.tabActivity.getString(StringRes.mor_fa_content_change_sort_of_comment);
					break;

				default:
					contentName = this.tabActivity.getString(StringRes.mor_fa_content_change_sort_of_book_mark);
					break;
			}
			String key2 = this.tabActivity.getString(StringRes.mor_tab_sort_order_position);
			// Index 1 means timestamp order; any other index is reported as position order.
			if(this.tabActivity.sortOrder == 1){
				key2 = this.tabActivity.getString(StringRes.mor_tab_sort_order_timestamp);
			}
			ViewerUtils.checkReadyWithKey(contentName, key2);

			this.tabActivity.refreshBookmarks();
			this.tabActivity.refreshMarkers();
			this.tabActivity.refreshComments();
		}
	}
}
