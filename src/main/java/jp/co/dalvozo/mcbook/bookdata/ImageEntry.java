/*
 * Holds one row of an image table: the stored file name, the original file name it is looked up
 * by, and its resolution and pixel size.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class ImageEntry {
    public String mccFileName = null;
    public String originalFileName = null;
    /**
     * 160 survives only when a row has fewer than three columns; ImageTable turns an unparsable
     * dpi column into 72 instead.
     */
    public int    dpi = 160;
    /**
     * 0 means no usable size, and findByAspectAndSize gives such entries the worst score.
     */
    public int    width = 0;
    public int    height = 0;

    @Override
    public String toString() {
        return new StringBuilder().append("{").append(" mccFileName=").append(mccFileName)
                .append(", originalFileName=").append(originalFileName)
                .append(", dpi=").append(dpi)
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append(" }").toString();
    } // toString()


} // class ImageEntry
