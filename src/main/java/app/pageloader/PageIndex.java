/*
 * Holds one integer page index, fixed at construction.
 */
package app.pageloader;

public class PageIndex {
    private int index = 0;

    public PageIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
