/*
 * Settings travel as Intent extras in both directions. onCreate reads the incoming intent into
 * listFilter and searchSettings with applyResult. The search setting screen can update
 * searchSettings through onActivityResult. finishWithSettings writes both back with putExtras,
 * adds the orientation and returns them as a RESULT_OK result. The up arrow and back both leave
 * through finishWithSettings, so either way out hands the caller the current settings.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckedTextView;

import androidx.appcompat.app.ActionBar;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;

/**
 * The viewer's information menu: book information, web search settings, usage help and whether
 * the running head shows the table-of-contents title. The settings it changes go back to the
 * viewer as extras, read with applyResult.
 */
public class InfoListActivity extends BaseActivity {
	static final String EXTRA_SHOW_TOC_TITLE = "jp.co.dalvozo.mcbook.intent.extra.SHOW_TOC_TITLE";
	static final String EXTRA_WEB_SEARCH = "jp.co.dalvozo.mcbook.intent.extra.WEB_SEARCH";

	String title = null;
	String author = null;
	String publisher = null;
	/** Holds the settings of this screen; only what putExtras carries is read back. */
	final ViewerSettings listFilter = new ViewerSettings();
	/**
	 * As far as this class reads or writes it, only the web search choice is used.
	 */
	final TextSettings searchSettings = new TextSettings();

	/**
	 * Only the table-of-contents flag is written; no other ViewerSettings value is carried.
	 */
	public static void putExtras(ViewerSettings settings, Intent intent) {
		intent.putExtra(EXTRA_SHOW_TOC_TITLE, settings.isShowTocTitle());
	}

	/**
	 * Delegates to putSearchSettings, which the search setting screen also calls, so both screens
	 * write the same extra.
	 */
	public static void putExtras(TextSettings settings, Intent intent) {
		putSearchSettings(settings, intent);
	}

	static void putSearchSettings(TextSettings settings, Intent intent) {
		intent.putExtra(EXTRA_WEB_SEARCH, settings.getWebSearch());
	}

	/** Only the extras present are applied; the others keep the settings' values. */
	public static void applyResult(Intent data, ViewerSettings settings) {
		if (data.hasExtra(EXTRA_SHOW_TOC_TITLE)) {
			settings.setShowTocTitle(data.getBooleanExtra(EXTRA_SHOW_TOC_TITLE, settings.isShowTocTitle()));
		}
	}

	public static void applyResult(Intent data, TextSettings settings) {
		if (data.hasExtra(EXTRA_WEB_SEARCH)) {
			settings.setWebSearch(data.getIntExtra(EXTRA_WEB_SEARCH, settings.getWebSearch()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mor_info_list);

		ActionBar bar = getActionBarCompat();
		if (bar != null) {
			bar.setTitle(StringRes.mor_info_list_title);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeActionContentDescription(StringRes.mor_content_description_back);
		}

		Intent intent = getIntent();
		title = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.TITLE");
		author = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.AUTHOR");
		publisher = intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.PUBLISHER");
		setRequestedOrientation(intent.getIntExtra("REQUESTED_ORIENTATION", getRequestedOrientation()));
		// A newly built settings object supplies the value for anything the caller did not send.
		applyResult(intent, listFilter);
		applyResult(intent, searchSettings);

		CheckedTextView tocTitle = (CheckedTextView) findViewById(ResourceIds.mor_info_list_screen_show_toc_title);
		// The checked state is set before the click listener is attached, so it starts from the
		// incoming flag.
		tocTitle.setChecked(listFilter.isShowTocTitle());
		tocTitle.setOnClickListener(new CheckedToggleClickListener(this));
		findViewById(ResourceIds.mro_info_list_screen_info_book).setOnClickListener(new InfoBookClickListener(this));
		findViewById(ResourceIds.mro_info_list_screen_search_setting).setOnClickListener(new InfoSearchSettingsClickListener(this));
		findViewById(ResourceIds.mor_info_list_screen_usage).setOnClickListener(new InfoUsageClickListener(this));
	}

	private void finishWithSettings() {
		Intent result = new Intent();
		putExtras(listFilter, result);
		putExtras(searchSettings, result);
		// The orientation goes back under the same extra name that onCreate reads.
		result.putExtra("REQUESTED_ORIENTATION", getRequestedOrientation());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data for request 100 is applied, and only to
		// searchSettings. A cancelled result or any other result leaves the settings as they were.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			applyResult(data, searchSettings);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up is handled like back: it returns the settings instead of only finishing.
			finishWithSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, because finishWithSettings sets the result and ends
		// the activity itself.
		finishWithSettings();
	}
}
