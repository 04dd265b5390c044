/*
 * Holds the SQLiteDatabase and the table name from which each table class builds its SQL. It also
 * provides shared helpers: an existence check, cursor reads that tolerate a missing column, and a
 * string bind that never binds null. Subclasses call this constructor first and then set their own
 * tableName.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * テーブルの基底クラス<br>
 * SQLite に対するJava のラッパーの意味があるが、テーブル固有のメソッドを作成する必要がある<br>
 * 
 * */
public abstract class BaseTable {

    /** データベース */
    protected SQLiteDatabase database  = null;

    //----------------------------------------------------------------------
    /** テーブル名 */
    protected String        tableName  = null;

    //----------------------------------------------------------------------
    /**
     * コンストラクタ<br>
     * @param db
     *            データベース
     * */
    public BaseTable(SQLiteDatabase db) {
        // The database is stored as given with no null check, so a null db only fails once a
        // method runs SQL.
        this.database = db;
        // The name stays empty until a subclass replaces it. While it is empty, the count query
        // below is invalid SQL and isTableAccessible returns false.
        this.tableName = "";
    }

    //----------------------------------------------------------------------
    /**
     * テーブルが利用可能かどうかをチェックする<br>
     * @return true:テーブルが利用可能、false:テーブルが利用不可
     * */
    public boolean isTableAccessible() {
        try {
            String sql = "SELECT COUNT(*) FROM " + this.tableName;
            Cursor cursor = null;
            try {
                // Only preparing the query matters here. SQLite raises SQLException when the table
                // does not exist, and the cursor is never read.
                cursor = this.database.rawQuery(sql, null);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    //----------------------------------------------------------------------
    /**
     * Cursor から整数を取得する<br>
     * @param cursor
     *            カーソル
     * @param index
     *            インデックス
     * @return 整数値 該当がない場合は-1
     * */
    protected int getIntOrNull(Cursor cursor, int index) {

        // getColumnIndex returns -1 for an unknown column name, so a negative index returns -1
        // without touching the cursor.
        if (index < 0) {
            return -1;
        }

        return cursor.getInt(index);
    }

    //----------------------------------------------------------------------
    /**
     * Cursor から文字列を取得する<br>
     * @param cursor
     *            カーソル
     * @param index
     *            インデックス
     * @return 文字列 該当がない場合はnull
     * */
    protected String getStringOrNull(Cursor cursor, int index) {

        if (index < 0) {
            return null;
        }

        return cursor.getString(index);
    }

    //--------------------------------------------------------------------------------
    /**
     * Null にならないようにバインドする<br>
     * @param stmt
     *            ステートメント
     * @param index
     *            索引
     * @param value
     *            バインドする値
     * */
    protected void bindString(SQLiteStatement stmt, int index, String value) {
        // A null value is bound as "", so no column written this way is ever SQL NULL. For
        // example, a null name is stored, and read back, as an empty string.
        if (value == null) {
            stmt.bindString(index, "");
        } else {
            stmt.bindString(index, value);
        }
    }
}
