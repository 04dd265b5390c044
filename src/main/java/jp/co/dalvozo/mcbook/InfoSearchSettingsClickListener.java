/*
 * Opens the search settings screen from the info list, passing the current search settings and
 * requested orientation, and starts it for a result returned under request code 100.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.view.View;

class InfoSearchSettingsClickListener implements View.OnClickListener {
    final InfoListActivity activity;

    InfoSearchSettingsClickListener(InfoListActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.getBaseContext(), InfoSearchSettingActivity.class);
        InfoListActivity.putSearchSettings(activity.searchSettings, intent);
        intent.putExtra("REQUESTED_ORIENTATION", activity.getRequestedOrientation());
        activity.startActivityForResult(intent, 100);
    }
}
