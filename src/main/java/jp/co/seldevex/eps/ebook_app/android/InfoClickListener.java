/*
 * Click listener that calls the activity's openStore with a null URL for any click on its view.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
   final InfoActivity activity;

   InfoClickListener(InfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.openStore(null);
   }
}
