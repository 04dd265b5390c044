/*
 * Parses label table text into LabelEntry rows. It skips the two header lines and reads a label
 * and an integer text position from the first two tab-separated columns of each later line.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class LabelTable {

    public LabelTable(String tableString) {
        ArrayList<LabelEntry> messages = new ArrayList<LabelEntry>();

        // 改行分解
        String[] lines = tableString.split("(\r\n|\r|\n)");
        if (lines != null) {
            // 先頭2行は ヘッダなので飛ばす
            for (int i = 2; i < lines.length; i++) {
                String[] fields = lines[i].split("\t", -1);
                LabelEntry data = new LabelEntry();
                try {
                    data.label = fields[0];
                    // Without a second column the index check fails before parseIntOr is called,
                    // so textPos keeps its default of 0.
                    data.textPos = ParamUtil.parseIntOr(fields[1], 0);
                } catch (IndexOutOfBoundsException e) {
                    // 足りないフィールドは既定値のまま
                }
                messages.add(data);
            }
        }

        LabelEntry[] entries = messages.toArray(new LabelEntry[messages.size()]);
    }

}
