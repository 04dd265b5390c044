/*
 * Holds the icon and title views of one list row; both start as null.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemViewHolder {

	// component
	ImageView icon = null;
	TextView title = null;
}
