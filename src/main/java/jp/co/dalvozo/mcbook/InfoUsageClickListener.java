/*
 * Click handler that opens InfoUsageActivity from the info list with an explicit Intent built on
 * the activity's base context.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class InfoUsageClickListener implements View.OnClickListener {
    final InfoListActivity activity;

    InfoUsageClickListener(InfoListActivity infoListActivity) {
        this.activity = infoListActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Context baseContext = this.activity.getBaseContext();
        intent.setClass(baseContext, InfoUsageActivity.class);
        // Only the caller's requested orientation is passed, under the REQUESTED_ORIENTATION key.
        intent.putExtra("REQUESTED_ORIENTATION", this.activity.getRequestedOrientation());
        this.activity.startActivity(intent);
    }
}
