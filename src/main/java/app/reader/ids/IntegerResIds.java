package app.reader.ids;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type integer, each equal to its field in {@link R}.
 */
public final class IntegerResIds {
    public static final int v_dnpiv_bookmark_tap_area_x = R.integer.v_dnpiv_bookmark_tap_area_x;
    public static final int v_dnpiv_bookmark_tap_area_y = R.integer.v_dnpiv_bookmark_tap_area_y;
    public static final int v_dnpiv_page_summary_column = R.integer.v_dnpiv_page_summary_column;
}
