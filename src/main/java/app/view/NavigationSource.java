package app.view;

/**
 * Navigation sources.
 *
 */
public enum NavigationSource {
    /** Page transition */
    PAGE_TRANSITION(0),
    /** Thumbnail jump */
    THUMBNAIL_JUMP(1),
    /** Cart menu */
    CART_MENU(2);

    /**
     * Constructor
     * @param srcValue Navigation source.
     */
    NavigationSource(int srcValue) {
        // The number is not stored. It matches the ordinal, 0 through 2.
        return;
    }
}
