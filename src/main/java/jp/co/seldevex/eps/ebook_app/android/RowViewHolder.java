/*
 * Holds a label TextView and a thumbnail ImageView, both null until assigned.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder
{
	TextView label = null;
	ImageView thumbnail = null;
}
