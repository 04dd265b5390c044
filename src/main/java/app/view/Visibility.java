package app.view;

/***
 * View display status constants.
 *
 */
public enum Visibility {
    /** Hide */
    HIDE(0),
    /** View */
    VIEW(1);

    private final int value;

    /**
     * Constructor
     * @param value view display status constants.
     */
    Visibility(int value) {
        this.value = value;
    }

    /**
     * Get the value of this enum item.
     */
    public String getValue() {
        // Returns the number as a string, e.g. HIDE gives "0" and VIEW gives "1".
        return String.valueOf(this.value);
    }
}
