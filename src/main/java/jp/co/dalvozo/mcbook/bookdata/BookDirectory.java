/*
 * Builds the table objects of one book directory. It reads bookInfo.tbl, contents.tbl and
 * Fonts/font.tbl under the given path through ParamUtil.readUtf16Text. A table is built only when
 * its read returns non-null text. getContentsTable exposes the contents table.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.io.File;

public class BookDirectory {
    private ContentsTable contentsTable = null;
    /**
     * コンストラクタ.
     * @param path パス名
     */
    public BookDirectory(String path) {
        String target = null;
    
        File bookDirFile = new File(path);
    
        target = new File(bookDirFile, "bookInfo.tbl").getPath();
        String str = ParamUtil.readUtf16Text(target);
        if (str != null) {
            BookInfoTable bookInfoTable = new BookInfoTable(str);
        }
    
        target = new File(bookDirFile, "contents.tbl").getPath();
        str = ParamUtil.readUtf16Text(target);
        if (str != null) {
            contentsTable = new ContentsTable(str);
        }

        target = new File(bookDirFile, "Fonts/font.tbl").getPath();
        str = ParamUtil.readUtf16Text(target);
        if (str != null) {
            FontTable fontTable = new FontTable(str);
        }
  }

  /**
   * Returns null when contents.tbl could not be read, meaning readUtf16Text returned null for it.
   */
  public ContentsTable getContentsTable() {
    return contentsTable;
  }

}
