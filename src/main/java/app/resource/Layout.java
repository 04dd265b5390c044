package app.resource;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type layout, each equal to its field in {@link R}.
 */
public final class Layout {
    public static final int h_action_item = R.layout.h_action_item;
    public static final int h_quick_action = R.layout.h_quick_action;
    public static final int v_action_item = R.layout.v_action_item;
    public static final int v_quick_action = R.layout.v_quick_action;
}
