package app.view;

/**
 * Tap zone constants.
 *
 */
public enum TapZone {
    /** Outside left zone and right zone. */
    OUT_RANGE(0),
    /** Left zone */
    LEFT_TAP_RANGE(1),
    /** Right zone */
    RIGHT_TAP_RANGE(2);

    /**
     * Constructor
     * @param value Tap zone.
     */
    TapZone(int value) {
        // The number is not stored. It matches the ordinal, 0 through 2.
        return;
    }
}
