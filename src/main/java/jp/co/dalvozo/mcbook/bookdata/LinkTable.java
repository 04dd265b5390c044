/*
 * Parses a link table into LinkEntry objects, sorts them with ItemComparator, and looks them up by
 * label.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.Collections;

public class LinkTable {

    private LinkEntry[] entries = null;

    public LinkTable(String content) {
        ArrayList items = new ArrayList();

        // Same layout as the other tables: the first two lines are skipped, columns are
        // tab-separated with trailing empties kept, and short rows are added partly filled.
        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                LinkEntry item = new LinkEntry();
                try {
                    item.label = cols[0];
                    item.textPointer = ParamUtil.parseIntOr(cols[1], 0);
                    item.title = cols[2];
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }
        // Sorting happens before the array is built, so getEntries and findByLabel see the
        // comparator's order, not file order.
        Collections.sort(items, new ItemComparator(this));
        entries = (LinkEntry[])items.toArray(new LinkEntry[items.size()]);
    } // constructor()

    /**
     * Linear scan that returns the first entry, in sorted order, whose label equals the argument.
     * label must not be null, since equals is called on it; entries with a null label never match.
     */
    public LinkEntry findByLabel(String label) {
        LinkEntry found = null;
        if (entries != null) {
            for (int i = 0; i < entries.length; ++i) {
                if (label.equals(entries[i].label)) {
                    found = entries[i];
                    break;
                }
            }
        }
        return found;
    } // findByLabel()

    public LinkEntry[] getEntries() {
        return entries;
    }

} // class LinkTable
