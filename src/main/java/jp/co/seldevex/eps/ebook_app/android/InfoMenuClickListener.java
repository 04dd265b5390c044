/*
 * Click handler for the info screen rows: maps each of ten row layouts to one code on
 * messageHandler3, from registry at 1100 up to license at 2000 in steps of 100, and sends it as an
 * empty message.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.view.View;

import jp.booksmart.bookers.R;

class InfoMenuClickListener implements View.OnClickListener {
	final InfoActivity activity;
	
	InfoMenuClickListener(InfoActivity activity, InfoHandler handler) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Handler handler;
		int id;
		int what;
		id = view.getId();
		if (id == R.id.h_info_layout_registry) {
			handler = this.activity.messageHandler3;
			what = 1100;
		} else if (id == R.id.h_info_layout_release) {
			handler = this.activity.messageHandler3;
			what = 1200;
		} else if (id == R.id.h_info_layout_sync_download) {
			handler = this.activity.messageHandler3;
			what = 1300;
		} else if (id == R.id.h_info_layout_font) {
			handler = this.activity.messageHandler3;
			what = 1400;
		} else if (id == R.id.h_info_layout_content) {
			handler = this.activity.messageHandler3;
			what = 1500;
		} else if (id == R.id.h_info_layout_thumbnail) {
			handler = this.activity.messageHandler3;
			what = 1600;
		} else if (id == R.id.h_info_layout_start) {
			handler = this.activity.messageHandler3;
			what = 1700;
		} else if (id == R.id.h_info_layout_help) {
			handler = this.activity.messageHandler3;
			what = 1800;
		} else if (id == R.id.h_info_layout_library) {
			handler = this.activity.messageHandler3;
			what = 1900;
		} else {
			// Ids outside the ten rows return here without sending anything.
			if (id != R.id.h_info_layout_license) {
				return;
			}
			handler = this.activity.messageHandler3;
			what = 2000;
		}
		// For example, a click on h_info_layout_help sets what to 1800 and sends it.
		handler.sendEmptyMessage(what);
	}
	
}
