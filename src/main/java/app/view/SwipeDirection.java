package app.view;

/**
 * Swipe direction constants.
 *
 */
public enum SwipeDirection {
    /** None */
    NONE(0),
    /** Up */
    UP(1),
    /** Down */
    DOWN(2),
    /** Left */
    LEFT(3),
    /** Right */
    RIGHT(4);

    /**
     * Constructor
     * @param rate The value of this enum item.
     */
    SwipeDirection(int rate) {
        // The number is not stored. It matches the ordinal, NONE 0 through RIGHT 4.
        return;
    }
}
