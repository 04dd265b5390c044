/*
 * Parses contents.tbl text into an array of ContentEntry rows. It skips the two header lines and
 * reads the first two tab-separated columns of each later line; getEntries returns the result.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class ContentsTable {

    private ContentEntry[] entries = null;

    public ContentsTable(String tableString) {
        ArrayList<ContentEntry> messages = new ArrayList<ContentEntry>();

        // CRLF is tried first in the pattern, so it counts as one line break. split drops trailing
        // empty lines, but a blank line in the middle still becomes a row whose contentName is an
        // empty string.
        String[] lines = tableString.split("(\r\n|\r|\n)");
        if (lines != null) {
            // 先頭2行は ヘッダなので飛ばす
            for (int i = 2; i < lines.length; i++) {
                String[] fields = lines[i].split("\t", -1);
                ContentEntry data = new ContentEntry();
                try {
                    data.contentName = fields[0];
                    data.dirName = fields[1];
                } catch (IndexOutOfBoundsException e) {
                    // 足りないフィールドは既定値のまま
                }
                messages.add(data);
            }
        }

        // With two or fewer lines of text the loop never runs, so getEntries returns a zero-length
        // array rather than null.
        entries = messages.toArray(new ContentEntry[messages.size()]);
    }

    public ContentEntry[] getEntries() {
        return entries;
    }

}
