package app.view;

/**
 * Switch button states.
 *
 */
public enum SwitchState {
    /** Off */
    OFF(0),
    /** On */
    ON(1);

    private final int value;

    /**
     * Constructor
     * @param value ON-OFF state.
     */
    SwitchState(int value) {
        this.value = value;
    }

    /**
     * Get the value of this enum item
     */
    public String getValue() {
        // Returns a string, OFF "0" and ON "1". ViewSettings compares the constant itself, not
        // this string.
        return String.valueOf(this.value);
    }
}
