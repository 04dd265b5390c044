/*
 * Holds one section's start and end text pointers, which SectionTable rounds down to even values.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class SectionEntry {

    public int startTextPointer = 0;
    public int endTextPointer = 0;

    @Override
    public String toString() {
        return new StringBuilder().append("{ startTextPointer=").append(startTextPointer)
                .append(", endTextPointer=").append(endTextPointer)
                .append(" }").toString();
    } // toString()

} // class SectionEntry
