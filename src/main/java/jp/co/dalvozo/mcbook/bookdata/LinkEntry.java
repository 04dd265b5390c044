/*
 * Holds one link row: a label, the text pointer it targets and a title.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class LinkEntry {
    public String label = null;
    /**
     * Stays 0 when the column is missing or does not parse.
     */
    public int    textPointer = 0;
    public String title = null;

    @Override
    public String toString() {
        return new StringBuilder().append("{ label=").append(label)
                .append(", textPointer=").append(textPointer)
                .append(", title=").append(title)
                .append(" }").toString();
    } // toString()


} // class LinkEntry
