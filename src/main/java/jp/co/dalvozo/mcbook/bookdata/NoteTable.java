/*
 * Parses a note table and indexes every row under "note:" plus its label. Notes are then found
 * either by that key or by a text pointer that falls inside their range.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class NoteTable {
    /**
     * Every parsed row is stored here whatever its listView, and a repeated label replaces the
     * earlier row.
     */
    private HashMap entriesByKey = new HashMap();

    public NoteTable(String content) {
        ArrayList items = new ArrayList();

        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                NoteEntry item = new NoteEntry();
                try {
                    item.label = cols[0];
                    item.startPointer = ParamUtil.parseIntOr(cols[1], 0);
                    item.endPointer = ParamUtil.parseIntOr(cols[2], 0);
                    item.title = cols[3];
                    item.listView = ParamUtil.parseIntOr(cols[4], 0);
                }
                catch (IndexOutOfBoundsException e) {
                }
                // The prefix is part of the key, so findByKey("note:12") finds label 12 while
                // findByKey("12") returns null.
                entriesByKey.put(new StringBuilder().append("note:").append(item.label).toString(), item);
                if (item.listView == 0) {
                    items.add(item);
                }
            }
        }
        NoteEntry[] entries = (NoteEntry[]) items.toArray(new NoteEntry[items.size()]);
    }

    /**
     * Scans the map's values, whose iteration order is unspecified, so with overlapping ranges any
     * matching note may be returned. A range of 100 to 200 matches pointers 100 and 199 but not
     * 200, and an entry with equal start and end matches nothing.
     */
    public NoteEntry findByPointer(int pointer) {
        NoteEntry found = null;

        Collection c = entriesByKey.values();
        for (Iterator it = c.iterator(); it.hasNext();) {
            NoteEntry item = (NoteEntry) it.next();
            if ((item.startPointer <= pointer) && (pointer < item.endPointer)) {
                found = item;
                break;
            }
        }
        return found;
    } // findByPointer()

    public NoteEntry findByKey(String key) {
        return (NoteEntry)entriesByKey.get(key);
    }

} // class NoteTable
