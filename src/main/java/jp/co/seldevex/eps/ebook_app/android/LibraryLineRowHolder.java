/*
 * Plain holder for a line row's views and its position; every field stays null or zero until the
 * code building the row fills it.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LibraryLineRowHolder {
    int position = 0;

    ImageView coverImage = null;

    TextView titleText = null;

    TextView authorText = null;

    TextView dateText = null;

    LinearLayout container = null;

    TextView priceText = null;

    TextView statusText = null;

    TextView badgeText = null;
}
