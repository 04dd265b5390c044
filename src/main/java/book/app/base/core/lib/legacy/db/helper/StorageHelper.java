/*
 * Opens the legacy EbookDb file at version 1 through SQLiteOpenHelper; both hooks are empty, so
 * opening the file never creates or alters a table.
 */
package book.app.base.core.lib.legacy.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧アプリのデータベースヘルパー<br>
 * <br>
 * 旧アプリが残したデータベース(BOOK_TBL, BOOK_SHELF_TBL, BOOK_BOOKSHELF_REL_TBL, RESUME_TBL)を
 * 移行のために読み出すだけのクラスです。テーブルは作成しません。<br>
 * */
public class StorageHelper extends SQLiteOpenHelper {
    /** データベースファイル名 */
    public static final String DATABASE_NAME    = "EbookDb";

    /** データベースバージョン */
    private static final int    DATABASE_VERSION = 1;

    public StorageHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** 旧アプリのデータベースが無い場合、空のままとする(テーブルは読めないものとして扱われる) */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * A stored file whose version is above 1 goes to onDowngrade instead, which this class does
     * not override.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
