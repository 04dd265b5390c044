/*
 * Caches a search row's views so SearchResultAdapter looks them up once per inflated row and
 * reuses them through the view tag.
 */
package app.thumbnail.list;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.seldevex.dnpiv.view.EllipsizingTextView;

class SearchRowHolder {
	ImageView thumbnail;
	ProgressBar progress;
	TextView pageNo;
	TextView tocText;
	EllipsizingTextView pageText;
	
	SearchRowHolder(SearchRowKey key) {
	}
	private SearchRowHolder() {
	}
}
