package app.view;

/**
 * Screen layout constants.
 *
 */
public enum SpreadLayout {
    /** No layout */
    NONE(0),
    /** Single full page */
    SINGLE_PAGE_FULL(1),
    /** Single white space page */
    SINGLE_PAGE_WHITE(2),
    /** Spread full page */
    SPREAD_PAGE_FULL(3),
    /** Spread white space page */
    SPREAD_PAGE_WHITE(4),
    /** Spread page, left page white */
    SPREAD_PAGE_LEFT_PAGE_WHITE(5),
    /** Spread page, left page white (top) */
    SPREAD_PAGE_LEFT_PAGE_WHITE_TOP(6),
    /** Spread page, right page white */
    SPREAD_PAGE_RIGHT_PAGE_WHITE(7),
    /** Spread page, right page white (top) */
    SPREAD_PAGE_RIGHT_PAGE_WHITE_TOP(8);

    /**
     * Constructor
     * @param value The value of the enum item
     */
    SpreadLayout(int value) {
        // The number is not stored. It equals the ordinal, from NONE 0 to
        // SPREAD_PAGE_RIGHT_PAGE_WHITE_TOP 8, so the ordinal gives the same code.
        return;
    }
}
