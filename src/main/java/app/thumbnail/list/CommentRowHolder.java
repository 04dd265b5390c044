/*
 * Caches a comment row's child views so rebinds skip lookups; CommentAdapter assigns the fields
 * after constructing it with null.
 */
package app.thumbnail.list;

import android.widget.ImageView;
import android.widget.TextView;

import jp.co.seldevex.dnpiv.view.EllipsizingTextView;

class CommentRowHolder {

	ImageView mark;

	TextView dateText;

	TextView pageText;

	TextView titleText;

	EllipsizingTextView commentText;

	CommentRowHolder(CommentRowArg arg) {}

	@SuppressWarnings("unused")
	private CommentRowHolder() {}

}
