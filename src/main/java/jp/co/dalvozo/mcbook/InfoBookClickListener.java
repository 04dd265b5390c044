/*
 * Click handler that opens InfoBookActivity and passes the info list's title, author and publisher
 * plus its requested orientation as Intent extras.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class InfoBookClickListener implements View.OnClickListener {
    final InfoListActivity activity;

    InfoBookClickListener(InfoListActivity infoListActivity) {
        this.activity = infoListActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Context baseContext = this.activity.getBaseContext();
        intent.setClass(baseContext, InfoBookActivity.class);
        // The three values are read from the activity's fields at click time, so later changes are
        // seen; null fields go as null extras.
        intent.putExtra("jp.co.dalvozo.mcbook.intent.extra.TITLE", this.activity.title);
        intent.putExtra("jp.co.dalvozo.mcbook.intent.extra.AUTHOR", this.activity.author);
        intent.putExtra("jp.co.dalvozo.mcbook.intent.extra.PUBLISHER", this.activity.publisher);
        intent.putExtra("REQUESTED_ORIENTATION", this.activity.getRequestedOrientation());
        this.activity.startActivity(intent);
    }
}
