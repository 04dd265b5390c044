/*
 * Holds one reference-image row: the text position it belongs to, plus its file name, title and
 * caption.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class RefImageEntry {

    /**
     * Stays 0 when the column is missing or does not parse.
     */
    public int    textPosition = 0;
    public String fileName = null;
    public String title = null;
    public String caption = null;

    @Override
    public String toString() {
        return new StringBuilder().append("{ textPosition=").append(textPosition)
                .append(", fileName=").append(fileName)
                .append(", title=").append(title)
                .append(", caption=").append(caption)
                .append(" }").toString();
    } // toString()

} // class RefImageEntry
