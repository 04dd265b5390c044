package app.view;

/**
 * Alignment constants.
 *
 */
public enum Alignment {
    /** Center */
    CENTER(0),
    /** Top */
    TOP(1),
    /** Bottom */
    BOTTOM(2),
    /** Left */
    LEFT(3),
    /** Right */
    RIGHT(4);

    /**
     * Constructor
     * @param rate The value of the enumeration.
     */
    Alignment(int rate) {
        // The number is not stored. It matches the ordinal, CENTER 0 through RIGHT 4.
        return;
    }
}
