/*
 * Parses reference-image rows in file order and finds the one that applies at a given text
 * position.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class RefImageTable {
    private RefImageEntry[] entries = null;

    public RefImageTable(String content) {
        ArrayList items = new ArrayList();

        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                RefImageEntry item = new RefImageEntry();
                try {
                    item.textPosition = ParamUtil.parseIntOr(cols[0], 0);
                    item.fileName = cols[1];
                    item.title = cols[2];
                    item.caption = cols[3];
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }
        entries = (RefImageEntry[])items.toArray(new RefImageEntry[items.size()]);
    } // constructor()

    /**
     * Walks every entry and keeps the last one, in file order, whose textPosition is strictly less
     * than pos. With positions 10, 50 and 90, pos 50 returns 10 and pos 51 returns 50, while pos
     * 10 or below returns null.
     */
    public RefImageEntry findByPosition(int pos) {
        RefImageEntry entry = null;
        if (entries != null) {
            for (int i = 0; i < entries.length; ++i) {
                if (entries[i].textPosition < pos) {
                    entry = entries[i];
                }
            }
        }
        return entry;
    }

} // class RefImageTable
