/*
 * Builds a read-only screen: after the layout is set, the action bar gets a title and an up arrow,
 * the orientation is taken from the launching intent, and three text views are filled from that
 * intent's string extras.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

/**
 * Shows the title, author and publisher handed over by the information menu.
 */
public class InfoBookActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mor_info_book);

		ActionBar bar = getActionBarCompat();
		if (bar != null) {
			bar.setTitle(StringRes.mor_info_book_title);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeActionContentDescription(StringRes.mor_content_description_back);
		}

		Intent intent = getIntent();
		// Without a REQUESTED_ORIENTATION extra the activity's current orientation is passed back
		// in, so the setting stays as it is.
		setRequestedOrientation(intent.getIntExtra("REQUESTED_ORIENTATION", getRequestedOrientation()));
		((TextView) findViewById(ResourceIds.mor_info_book_tv_title)).setText(intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.TITLE"));
		((TextView) findViewById(ResourceIds.mor_info_book_tv_author)).setText(intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.AUTHOR"));
		((TextView) findViewById(ResourceIds.mor_info_book_tv_publisher)).setText(intent.getStringExtra("jp.co.dalvozo.mcbook.intent.extra.PUBLISHER"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow just closes the screen and sets no result, since nothing on it can change.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
