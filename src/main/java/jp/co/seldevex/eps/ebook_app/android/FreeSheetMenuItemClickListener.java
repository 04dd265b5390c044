/*
 * Maps toolbar menu items on the free-sheet screens to navigation: the library, download list,
 * info and free-sheet screens, the store cart, a sync, or a switch between line and thumbnail
 * views. Taps rejected by isNotDoubleTap are ignored. Every path returns true, so each click
 * counts as handled, unknown item ids included.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.common.ThumbnailMode;
import app.resource.AppConstants;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

class FreeSheetMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
   final FreeSheetBaseActivity activity;

   FreeSheetMenuItemClickListener(FreeSheetBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      if(this.activity.isNotDoubleTap()) {
         FreeSheetBaseActivity activity = this.activity;
         int itemId = item.getItemId();
         Intent intent;
         // Items that only open a screen fall through to the shared code at the end, which adds
         // the ACTIVITY extra and the reorder-to-front flag.
         if(itemId == R.id.h_option_menu_library_library) {
            intent = AppActions.createLibraryIntent(activity, activity.hontoApp.getDisplayMode());
         } else if(itemId == R.id.h_option_menu_library_download) {
            intent = new Intent(activity, DownloadListActivity.class);
         } else {
            if(itemId == R.id.h_option_menu_library_cart) {
               // Cart opens the store URL and returns at once, skipping the shared intent code.
               activity.openStore(activity.getString(AppConstants.h_url_store_cart));
               return true;
            }

            if(itemId != R.id.h_option_menu_library_freesheet) {
               if(itemId == R.id.h_option_menu_library_sync) {
                  // Sync loads the downloaded paths and starts with arguments 64 and 32. It then
                  // posts 2000, the code FreeSheetHandler uses to poll until the sync ends.
                  activity.loadDownloadedPaths();
                  activity.startSync(64, 32);
                  activity.handler.sendEmptyMessage(2000);
                  return true;
               }

               if(itemId == R.id.h_option_menu_library_view) {
                  int activityKind = activity.activityKind;
                  Intent viewIntent;
                  // Switch to the other view mode of the current screen.
                  if((activityKind & 0x100000) == 1048576) {
                     activity.hontoApp.saveDisplayMode(ThumbnailMode.THUMBNAIL);
                     viewIntent = new Intent(activity, FreeSheetThumbnailActivity.class);
                  } else {
                     if((activityKind & 0x200000) != 2097152) {
                        return true;
                     }

                     activity.hontoApp.saveDisplayMode(ThumbnailMode.LINE);
                     viewIntent = new Intent(activity, FreeSheetLineActivity.class);
                  }

                  viewIntent.putExtra("ACTIVITY", activity.activityKind);
                  viewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                  activity.startActivity(viewIntent);
                  // Posts 9998, which FreeSheetHandler maps to finish(), after the new screen has
                  // been started.
                  activity.handler.sendEmptyMessage(9998);
                  return true;
               }

               // Any id not matched above is swallowed here.
               if(itemId != R.id.h_option_menu_library_info) {
                  return true;
               }

               intent = new Intent(activity, InfoActivity.class);
            } else {
               // The free-sheet item opens the screen matching the saved display mode, with
               // CONDITION 5.
               if(activity.hontoApp.getDisplayMode() == ThumbnailMode.LINE) {
                  intent = new Intent(activity, FreeSheetLineActivity.class);
               } else {
                  intent = new Intent(activity, FreeSheetThumbnailActivity.class);
               }

               intent.putExtra("CONDITION", 5);
            }
         }

         intent.putExtra("ACTIVITY", activity.activityKind);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
         return true;
      }

      return true;
   }
}
