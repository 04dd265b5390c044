package app.view;

/**
 * Book sort order.
 *
 */
public enum SortOrder {
    /** Sort page */
    SORT_PAGE(0),
    /** Sort update date */
    SORT_UPDATE_DATE(1);

    private final int value;

    /**
     * constructor
     * @param value Sort order
     */
    SortOrder(int value) {
        this.value = value;
    }

    /**
     * Get the value of this enum item.
     */
    public int getValue() {
        // Returns an int, unlike Visibility and SwitchState, whose getValue returns a string.
        return this.value;
    }

}
