/*
 * Handles toolbar menu taps on library screens. A tap rejected by isNotDoubleTap is still reported
 * as handled. Most items start a screen whose intent carries activityKind under "ACTIVITY" with
 * FLAG_ACTIVITY_REORDER_TO_FRONT. Cart opens a store page, and sync loads downloaded paths, starts
 * a sync and posts message 2000. The view item swaps between the thumbnail and line library
 * screens, saving the chosen display mode and forwarding condition, detail, title and kind.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.common.ThumbnailMode;
import app.resource.AppConstants;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

class LibraryMenuItemListener implements Toolbar.OnMenuItemClickListener
{
	final LibraryBaseActivity activity;

	LibraryMenuItemListener(LibraryBaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem)
	{
		if (activity.isNotDoubleTap())
		{
			int itemId = menuItem.getItemId();
			Intent intent;

			if (itemId == R.id.h_option_menu_library_library)
			{
				intent = AppActions.createLibraryIntent(activity, activity.hontoApp.getDisplayMode());
			}
			else if (itemId == R.id.h_option_menu_library_download)
			{
				intent = new Intent(activity, DownloadListActivity.class);
			}
			else if (itemId == R.id.h_option_menu_library_cart)
			{
				activity.openStore(activity.getString(AppConstants.h_url_store_cart));
				return true;
			}
			else if (itemId == R.id.h_option_menu_library_freesheet)
			{
				// The free-sheet screen follows the saved display mode: LINE opens the line
				// variant, any other mode opens the thumbnail one.
				if (activity.hontoApp.getDisplayMode() == ThumbnailMode.LINE)
				{
					intent = new Intent(activity, FreeSheetLineActivity.class);
				}
				else
				{
					intent = new Intent(activity, FreeSheetThumbnailActivity.class);
				}
				// Free-sheet screens receive CONDITION 5 in addition to the ACTIVITY extra added
				// below.
				intent.putExtra("CONDITION", 5);
			}
			else if (itemId == R.id.h_option_menu_library_sync)
			{
				activity.loadDownloadedPaths();
				activity.startSync(64, 32);
				activity.eventHandler.sendEmptyMessage(2000);
				return true;
			}
			else if (itemId == R.id.h_option_menu_library_view)
			{
				// switch between the thumbnail and the line layout of the library
				int flags = activity.activityKind;
				Intent viewIntent;

				// 1048576 equals 0x100000, so each test just checks whether that bit is set. Bit
				// 0x100000 is tested first and wins if both bits are set; with neither set, the
				// tap does nothing.
				if ((flags & 0x100000) == 1048576)
				{
					activity.hontoApp.saveDisplayMode(ThumbnailMode.THUMBNAIL);
					viewIntent = new Intent(activity, LibraryThumbnailActivity.class);
				}
				else if ((flags & 0x200000) == 2097152)
				{
					activity.hontoApp.saveDisplayMode(ThumbnailMode.LINE);
					viewIntent = new Intent(activity, LibraryLineActivity.class);
				}
				else
				{
					return true;
				}

				viewIntent.putExtra("CONDITION", activity.condition);
				viewIntent.putExtra("DETAIL", activity.detail);
				viewIntent.putExtra("TITLE_NAME", activity.titleName);
				viewIntent.putExtra("ACTIVITY", activity.activityKind);
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(viewIntent);
				// Message 9998 is posted to the current activity's eventHandler after the new
				// screen has been started.
				activity.eventHandler.sendEmptyMessage(9998);
				return true;
			}
			else if (itemId == R.id.h_option_menu_library_info)
			{
				intent = new Intent(activity, InfoActivity.class);
			}
			else
			{
				// Unknown item ids are consumed without any action.
				return true;
			}

			intent.putExtra("ACTIVITY", activity.activityKind);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			return true;
		}
		else
		{
			return true;
		}
	}
}
