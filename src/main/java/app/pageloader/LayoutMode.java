/*
 * Wraps an integer layout mode; mode 3 alone is special, and it keeps BookPageManager from
 * swapping next and previous.
 */
package app.pageloader;

/**
 * Page layout mode.
 */
public class LayoutMode {
    private int value = 0;

    public LayoutMode(int value) {
        this.value = value;
    }

    public static final int SPECIAL = 3;

    public static boolean isSpecialMode(int mode) {
        return mode == SPECIAL;
    }

    public int getValue() { return value; }
    public boolean isSpecial() { return isSpecialMode(value); }
}
