/*
 * Parses the SVG link table into LinkSvgEntry objects in file order. BookData then walks these
 * entries to load each one's area table.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class LinkSvgTable {

    private LinkSvgEntry[] entries = null;

    public LinkSvgTable(String content) {
        ArrayList items = new ArrayList();

        // Rows split on any line-break style, and the first two lines are skipped. A one-column
        // row keeps tableName null.
        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                LinkSvgEntry item = new LinkSvgEntry();
                try {
                    item.label = cols[0];
                    item.tableName = cols[1];
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }
        entries = (LinkSvgEntry[])items.toArray(new LinkSvgEntry[items.size()]);
    } // constructor()

    public LinkSvgEntry[] getEntries() {
        return entries;
    }

} // class LinkSvgTable
