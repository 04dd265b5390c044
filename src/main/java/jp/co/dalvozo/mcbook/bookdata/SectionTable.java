/*
 * Parses section rows into SectionEntry objects in file order, keeping only their two pointers.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class SectionTable {
    private SectionEntry[] entries = null;

    public SectionTable(String content) {
        ArrayList items = new ArrayList();

        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                SectionEntry item = new SectionEntry();
                try {
                    // Column 0 is not read; the pointers come from columns 1 and 2. If column 2 is
                    // missing, the start pointer is set but left unrounded, because the exception
                    // skips the rounding lines.
                    item.startTextPointer = ParamUtil.parseIntOr(cols[1], 0);
                    item.endTextPointer = ParamUtil.parseIntOr(cols[2], 0);
                    // round both pointers down to an even value
                    item.startTextPointer = (item.startTextPointer / 2) * 2;
                    item.endTextPointer = (item.endTextPointer / 2) * 2;
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }
        entries = (SectionEntry[])items.toArray(new SectionEntry[items.size()]);
    } // constructor()

    public SectionEntry[] getEntries() {
        return entries;
    }

} // class SectionTable
