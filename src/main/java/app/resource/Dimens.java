package app.resource;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type dimen, each equal to its field in {@link R}.
 */
public final class Dimens {
    public static final int c_arrow_offset = R.dimen.c_arrow_offset;
    public static final int c_margine_quickaction_xpos = R.dimen.c_margine_quickaction_xpos;
}
