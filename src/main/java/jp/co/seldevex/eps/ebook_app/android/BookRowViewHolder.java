/*
 * Holds the row type, the title and the views of one book list row, so they can be kept with a
 * recycled row view. Every field starts as null or 0, and nothing here assigns them.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class BookRowViewHolder {

	int rowType = 0;

	String title = null;

	ImageView cover = null;

	TextView titleView = null;

	TextView authorView = null;

	ImageView badge = null;

	ImageView icon = null;

	TextView dateView = null;

	TextView sizeView = null;

	TextView priceView = null;

	TextView statusView = null;

	LinearLayout layout = null;

	ImageView image = null;

	ProgressBar progressBar = null;

	TextView pageView = null;

	TextView countView = null;

	TextView extraView = null;

	BookRowViewHolder() {}

	/**
	 * The marker argument is ignored, so this builds the same object as the no-argument
	 * constructor.
	 */
	BookRowViewHolder(final ConstructorAccessMarker marker) {
	}
}
