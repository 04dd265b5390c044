/*
 * On any toolbar menu click that isNotDoubleTap accepts, closes the start-screen settings and then
 * passes the item to handleMenuItemClick. It returns true in every case.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class SettingStartScreenMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
   final SettingStartScreenActivity activity;

   SettingStartScreenMenuItemClickListener(SettingStartScreenActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      if(this.activity.isNotDoubleTap()) {
         // finish() only schedules the close, so handleMenuItemClick still runs after it.
         this.activity.finish();
         this.activity.handleMenuItemClick(item);
      }

      return true;
   }
}
