/*
 * Parses the text of bookInfo.tbl into BookInfoEntry rows. The text is split into lines and the
 * first two lines are skipped as headers. Each remaining line is split on tabs and copied column
 * by column into a new entry. A row with fewer than 19 columns is still kept, and its unfilled
 * fields stay null.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class BookInfoTable {

    /**
     * BookInfoTableのコンストラクタ.
     * @param tableString BookInfoTableを示す文字列
     */
    public BookInfoTable(String tableString) {
        ArrayList<BookInfoEntry> messages = new ArrayList<BookInfoEntry>();

        // 改行分解
        String[] lines = tableString.split("(\r\n|\r|\n)");
        if (lines != null) {
            // 先頭2行は ヘッダなので飛ばす
            for (int i = 2; i < lines.length; i++) {
                // フィールド分解
                String[] fields = lines[i].split("\t", -1);
                // The tab split uses a limit of -1, so trailing empty columns are kept: a line
                // ending in a tab yields an empty string, not null, for the last column.
                BookInfoEntry data = new BookInfoEntry();
                // Columns are assigned in order, so the first index past the end stops the row.
                // For example, a line holding only a title and its reading, separated by one tab,
                // sets bookName and bookNameYomi and leaves the other 17 fields null.
                try {
                    data.bookName = fields[0];
                    data.bookNameYomi = fields[1];
                    data.authorName1 = fields[2];
                    data.authorName1Yomi = fields[3];
                    data.authorName2 = fields[4];
                    data.authorName2Yomi = fields[5];
                    data.publisherName = fields[6];
                    data.publisherNameYomi = fields[7];
                    data.keyword = fields[8];
                    data.target = fields[9];
                    data.genre = fields[10];
                    data.coverImageFileName = fields[11];
                    data.thumbnailImageFileName = fields[12];
                    data.idType = fields[13];
                    data.id = fields[14];
                    data.modifiedDate = fields[15];
                    data.tocTitle = fields[16];
                    data.ncxOutput = fields[17];
                    data.xhtmlTitleChange = fields[18];
                } catch (IndexOutOfBoundsException e) {
                    // 足りないフィールドは既定値のまま
                }
                messages.add(data);
            }
        }

        if (messages.size() > 0) {
            BookInfoEntry temp = messages.get(0);
        }
    }
}
