/*
 * Parses video rows into an array in file order, plus a map keyed by original file name that
 * getItem uses.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class VideoTable {
    private VideoEntry[] items = null;
    private HashMap itemMap = new HashMap();

    public VideoTable(String content) {
        // This local list shadows the field of the same name, which is why the final assignment
        // uses this.items.
        ArrayList items = new ArrayList();

        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                VideoEntry item = new VideoEntry();
                try {
                    item.mccFileName = cols[0];
                    item.originalFileName = cols[1];
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
                // A repeated original name keeps the later row in the map while the array holds
                // both. A one-column row is mapped under a null key.
                itemMap.put(item.originalFileName, item);
            }
        }
        this.items = (VideoEntry[])items.toArray(new VideoEntry[items.size()]);
    }

    /**
     * Exact match on the original file name; unknown names return null.
     */
    public VideoEntry getItem(String fileName) {
        return (VideoEntry)itemMap.get(fileName);
    } // getItem()

    @Override
    public String toString() {
        return new StringBuilder().append("[mItems").append("=").append(Arrays.toString(items))
                .append(", mItemMap").append("=").append(itemMap)
                .append("]").toString();
    }

} // VideoTable
