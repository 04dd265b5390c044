/*
 * Holds one note row: a label, a text range, a title and a list-view flag.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class NoteEntry {
    public String label = null;
    /**
     * findByPointer treats the range as half-open, so startPointer matches and endPointer does
     * not.
     */
    public int    startPointer = 0;
    public int    endPointer = 0;
    public String title = null;
    public int    listView = 0;

    @Override
    public String toString() {
        return new StringBuilder().append("{ label=").append(label)
                .append(", startPointer=").append(startPointer)
                .append(", endPointer=").append(endPointer)
                .append(", title=").append(title)
                .append(", listView=").append(listView)
                .append(" }").toString();
    } // toString()

} // class NoteEntry
