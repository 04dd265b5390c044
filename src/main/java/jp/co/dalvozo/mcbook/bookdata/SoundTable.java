/*
 * Parses sound-table rows into SoundEntry objects in file order.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class SoundTable {

    public SoundTable(String content) {
        ArrayList items = new ArrayList();

        // The first two lines are skipped. Each remaining line yields one entry, filled in up to
        // its first missing column.
        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                SoundEntry item = new SoundEntry();
                try {
                    item.syncFileName = cols[0];
                    item.soundFileName = cols[1];
                    item.startTextPointer = ParamUtil.parseIntOr(cols[2], 0);
                    item.endTextPointer = ParamUtil.parseIntOr(cols[3], 0);
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }
        SoundEntry[] entries = (SoundEntry[]) items.toArray(new SoundEntry[items.size()]);
    }

} // class SoundTable
