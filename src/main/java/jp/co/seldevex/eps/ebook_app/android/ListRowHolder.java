package jp.co.seldevex.eps.ebook_app.android;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// View holder for the rows built by ContentListRow; rowType 1 is a content row, 2 a section row.
class ListRowHolder {
   /**
    * 0 until built; bindView reuses a holder only when its rowType matches the row kind.
    */
   int rowType = 0;
   ImageView thumbnail = null;
   TextView titleText = null;
   TextView authorPublisherText = null;
   TextView browseLimitText = null;
   LinearLayout syncLayout = null;
   CheckBox checkBox = null;
   TextView sectionText = null;
}
