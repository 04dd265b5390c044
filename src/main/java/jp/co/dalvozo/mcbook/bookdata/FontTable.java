/*
 * Parses Fonts/font.tbl text into FontEntry rows. After the two header lines, each line is split
 * on tabs: columns 0 to 4 are copied as strings, and columns 5 and 6 are turned into ints through
 * ParamUtil.parseIntOr.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class FontTable {

    public FontTable(String tableString) {
        ArrayList<FontEntry> messages = new ArrayList<FontEntry>();

        // 改行分解
        String[] lines = tableString.split("(\r\n|\r|\n)");
        if (lines != null) {
            // 先頭2行は ヘッダなので飛ばす
            for (int i = 2; i < lines.length; i++) {
                // フィールド分解
                String[] fields = lines[i].split("\t", -1);
                FontEntry data = new FontEntry();
                try {
                    data.fontName = fields[0];
                    data.fontFileName = fields[1];
                    data.horizontalPitchFileName = fields[2];
                    data.verticalPitchFileName = fields[3];
                    data.romanPitchFileName = fields[4];
                    // 0 is passed as the second argument to parseIntOr, the same value the field
                    // starts with. If column 5 is absent, the index exception skips both int
                    // fields, so both stay 0.
                    data.kind = ParamUtil.parseIntOr(fields[5], 0);
                    data.fontNo = ParamUtil.parseIntOr(fields[6], 0);
                } catch (IndexOutOfBoundsException e) {
                    // 足りないフィールドは既定値のまま
                }
                messages.add(data);
            }
        }

        FontEntry[] entries = messages.toArray(new FontEntry[messages.size()]);
    }

}
