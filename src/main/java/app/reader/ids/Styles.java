package app.reader.ids;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type style, each equal to its field in {@link R}.
 */
public final class Styles {
    public static final int v_dnpiv_style_custom_progress_spinner = R.style.v_dnpiv_style_custom_progress_spinner;
    public static final int v_dnpiv_style_display_message = R.style.v_dnpiv_style_display_message;
}
