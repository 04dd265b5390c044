package app.reader.ids;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type attr, each equal to its field in {@link R}.
 */
public final class StyleIds {
    public static final int actionBarSize = R.attr.actionBarSize;
    public static final int richDownloadProgressbarHorizontal = R.attr.richDownloadProgressbarHorizontal;
    public static final int searchViewStyle = R.attr.searchViewStyle;
    public static final int seekBarStyle = R.attr.seekBarStyle;
}
