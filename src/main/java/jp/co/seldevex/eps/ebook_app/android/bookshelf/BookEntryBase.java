package jp.co.seldevex.eps.ebook_app.android.bookshelf;

/**
 * 蔵書を管理するモデルのベースクラス。
 * 
 */
public class BookEntryBase {
}
