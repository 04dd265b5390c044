package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * Holds the book's title, author and publisher; each field stays null until assigned.
 */
public class XmdfView$BookInfo {
    final XmdfView view;

    /** 書籍のタイトル */
    public String title;
    /** 書籍の著者 */
    public String author;
    /** 書籍の出版社 */
    public String publisher;

    public XmdfView$BookInfo(XmdfView parent) {
        // 個々のデータのデフォルト値を初期化
        view = parent;
        this.title = null;
        this.author = null;
        this.publisher = null;
    }
}
