package app.resource;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type color, each equal to its field in {@link R}.
 */
public final class Colors {
    public static final int c_dark_gray = R.color.c_dark_gray;
    public static final int c_navy = R.color.c_navy;
    public static final int h_light = R.color.h_light;
}
