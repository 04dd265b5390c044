package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.TextSettings;

/**
 * Chooses the site that web searches of selected text go to (Google or Yahoo). The choice is the
 * result at every change, so leaving the screen keeps it.
 */
public class InfoSearchSettingActivity extends BaseActivity {
	private final TextSettings searchSettings = new TextSettings();
	private RadioGroup webSearchGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mor_info_search_setting);

		ActionBar bar = getActionBarCompat();
		if (bar != null) {
			bar.setTitle(StringRes.mor_info_search_setting_title);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeActionContentDescription(StringRes.mor_content_description_back);
		}

		Intent intent = getIntent();
		setRequestedOrientation(intent.getIntExtra("REQUESTED_ORIENTATION", getRequestedOrientation()));
		InfoListActivity.applyResult(intent, searchSettings);

		webSearchGroup = (RadioGroup) findViewById(ResourceIds.mor_info_setting_rg_web_search);
		webSearchGroup.check(searchSettings.getWebSearch() == 1
				? ResourceIds.mor_info_setting_web_search_rb_yahoo : ResourceIds.mor_info_setting_web_search_rb_google);
		webSearchGroup.setOnCheckedChangeListener(new SearchOptionChangeListener(this));
		refreshSettingViews();
	}

	/** Reads the checked site into the settings and makes them the result. */
	final void refreshSettingViews() {
		searchSettings.setWebSearch(
				webSearchGroup.getCheckedRadioButtonId() == ResourceIds.mor_info_setting_web_search_rb_yahoo ? 1 : 0);
		Intent result = new Intent();
		InfoListActivity.putSearchSettings(searchSettings, result);
		setResult(RESULT_OK, result);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
