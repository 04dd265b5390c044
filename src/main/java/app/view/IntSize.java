package app.view;

/**
 * Two int numbers size data(width, height) class.
 *
 */
public class IntSize {

    /**
     * The no-argument constructor leaves the size at 0x0, which isPositive reports as false.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Copy the values of another size
     */
    public void copyFrom(IntSize value) {
        // value must be non-null. Both fields are primitives, so later changes to value do not
        // affect this size.
        this.width = value.width;
        this.height = value.height;

        return;
    }

    /**
     * Constructor
     */
    public IntSize() {
        super();
    }

    /**
     * Constructor
     * @param w The width
     * @param h The height
     */
    public IntSize(int w, int h) {
        super();
        this.width = w;
        this.height = h;

        return;
    }

    /**
     * Get the height
     * @return The value of height
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Set the size
     * @param w The width
     * @param h The height
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Get the width
     * @return The value of width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Check the size
     * @return If positive is true
     */
    public boolean isPositive() {
        // Both sides must exceed zero. For example, (0, 100) and (-1, 5) are not positive.
        if (this.width <= 0 || this.height <= 0) {
            return false;
        }
        return true;
    }

}
