/*
 * Refreshes the search setting views whenever the checked radio button changes, without looking at
 * the group or the checked id.
 */
package jp.co.dalvozo.mcbook;

import android.widget.RadioGroup;

class SearchOptionChangeListener implements RadioGroup.OnCheckedChangeListener {
    final InfoSearchSettingActivity activity;

    SearchOptionChangeListener(InfoSearchSettingActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.refreshSettingViews();
    }
}
