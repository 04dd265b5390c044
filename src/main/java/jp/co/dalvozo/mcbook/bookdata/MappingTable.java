/*
 * Parses mapping table text into MappingEntry rows and indexes them by original file name.
 * findMapping uses this index to return the entry for a given original name.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.HashMap;

public class MappingTable {
    private HashMap<String, MappingEntry> mappings = new HashMap<String, MappingEntry>();

    public MappingTable(String tableString) {
        ArrayList<MappingEntry> messages = new ArrayList<MappingEntry>();

        String[] lines = tableString.split("(\r\n|\r|\n)");
        if (lines != null) {
            // 先頭2行は ヘッダなので飛ばす
            for (int i = 2; i < lines.length; i++) {
                String[] fields = lines[i].split("\t", -1);
                MappingEntry data = new MappingEntry();
                try {
                    data.mccFileName = fields[0];
                    data.originalFileName = fields[1];
                } catch (IndexOutOfBoundsException e) {
                    // 足りないフィールドは既定値のまま
                }
                messages.add(data);
                // The key is column 1, not column 0. A row with no tab is stored under the null
                // key, and for a repeated original name the later row replaces the earlier one.
                mappings.put(data.originalFileName, data);
            }
        }

        MappingEntry[] entries = messages.toArray(new MappingEntry[messages.size()]);
    }

    public MappingEntry findMapping(String name) {
        // Returns null when no row carried that original file name.
        return mappings.get(name);
    }

}
