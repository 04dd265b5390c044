/*
 * Holds a bookmark row's child views so rebinding skips findViewById; BookmarkAdapter fills the
 * fields right after constructing it with a null argument, which the constructor ignores.
 */
package app.thumbnail.list;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.seldevex.dnpiv.view.EllipsizingTextView;

class BookmarkRowHolder {

	ImageView thumbnail;

	ProgressBar progress;

	ImageView mark;

	TextView dateText;

	TextView pageText;

	EllipsizingTextView titleText;

	BookmarkRowHolder(RowHolderArg arg) {}

	@SuppressWarnings("unused")
	private BookmarkRowHolder() {}

}
