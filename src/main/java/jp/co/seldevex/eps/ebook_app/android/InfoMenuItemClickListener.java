/*
 * Forwards toolbar menu clicks to InfoActivity.handleMenuItemClick unless isNotDoubleTap rejects
 * them. It always returns true, so the click counts as handled either way.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class InfoMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
   final InfoActivity activity;

   InfoMenuItemClickListener(InfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      if(this.activity.isNotDoubleTap()) {
         this.activity.handleMenuItemClick(item);
      }

      return true;
   }
}
