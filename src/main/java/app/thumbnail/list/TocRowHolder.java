/*
 * Caches a table-of-contents row's views so TocAdapter finds them once per inflated row and reuses
 * them through the view tag.
 */
package app.thumbnail.list;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.seldevex.dnpiv.view.EllipsizingTextView;

class TocRowHolder {
	ImageView thumbnail;
	ProgressBar progress;
	TextView pageText;
	EllipsizingTextView titleText;
	
	TocRowHolder(TocRowKey key) {
	}
	private TocRowHolder() {
	}
}
