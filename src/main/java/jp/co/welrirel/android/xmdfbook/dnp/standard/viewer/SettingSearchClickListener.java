/*
 * Click handler for the search setting row that forwards the tapped view to the info activity held
 * by the adapter.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

class SettingSearchClickListener implements View.OnClickListener{
	final InfoActivity.SettingAdapter settingAdapter;
	SettingSearchClickListener(InfoActivity.SettingAdapter adapter){this.settingAdapter=adapter;}
		public void onClick(View v) {
			settingAdapter.infoActivity.onSettingSearchButtonClick(v);
		}
	}
