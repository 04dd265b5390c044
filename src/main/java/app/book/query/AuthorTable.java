/*
 * Maps author records (TextRecord) to and from the AUTHOR_TBL SQLite table: it creates the table,
 * inserts a row, updates a row by AUTHOR_ID and looks one up by AUTHOR_ID. Every statement is
 * built from the same nine column-name constants. Writes bind values in that exact column order
 * through BaseTable.bindString, which turns null into an empty string. Reads go from findById to
 * queryAuthors, which runs the SELECT and closes the cursor, and then to readAuthors, which copies
 * each row into a new TextRecord. Each SQLException is rethrown as a ParseFailure whose code
 * differs per operation.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.TextRecord;
import lombok.SneakyThrows;

import java.util.ArrayList;

/**
 * 著者テーブル<br>
 * */
public class AuthorTable extends BaseTable {
    /** コンストラクタ */
    public AuthorTable(SQLiteDatabase db) {
        // The base constructor sets tableName to the empty string, so it has to be replaced here
        // before any SQL is built from it.
        super(db);
        this.tableName = "AUTHOR_TBL";
    }

    //DB Column name
    //------------------------------
    private static final String AUTHOR_ID               = "AUTHOR_ID";               // 著者ID(PK)
    private static final String AUTHOR_NAME             = "AUTHOR_NAME";             // 著者名
    private static final String AUTHOR_NAME_KANA        = "AUTHOR_NAME_KANA";        // 著者カナ名
    private static final String AUTHOR_NAME_KANA_COLUMN = "AUTHOR_NAME_KANA_COLUMN"; // 著者カナ名小見出し
    /**
     * The five EXTENSION columns are plain nullable TEXT columns. They are carried through every
     * insert, update and select alongside the named columns.
     */
    private static final String EXTENSION01             = "EXTENSION01";
    private static final String EXTENSION02             = "EXTENSION02";
    private static final String EXTENSION03             = "EXTENSION03";
    private static final String EXTENSION04             = "EXTENSION04";
    private static final String EXTENSION05             = "EXTENSION05";
    //------------------------------

    /**
     * テーブルを作成する。<br>
     * */
    public void createTable() throws ParseFailure {

        try {
            StringBuilder sql = new StringBuilder();

            // This is a plain CREATE TABLE with no IF NOT EXISTS, so on a database that already
            // holds AUTHOR_TBL, execSQL throws and the call ends in ParseFailure; calling it twice
            // on one database fails.
            sql.append("CREATE TABLE ").append(this.tableName).append("(");

            // 著者ＩＤ
            sql.append(AUTHOR_ID).append(" TEXT NOT NULL,");
            // 著者姓名
            sql.append(AUTHOR_NAME).append(" TEXT,");
            // 著者カナ姓名
            sql.append(AUTHOR_NAME_KANA).append(" TEXT,");
            // 著者カナ姓名小見出し
            sql.append(AUTHOR_NAME_KANA_COLUMN).append(" TEXT,");

            //環境拡張カラム(予備)
            sql.append(EXTENSION01).append(" TEXT,");
            sql.append(EXTENSION02).append(" TEXT,");
            sql.append(EXTENSION03).append(" TEXT,");
            sql.append(EXTENSION04).append(" TEXT,");
            sql.append(EXTENSION05).append(" TEXT,");

            // Only AUTHOR_ID is NOT NULL, and it is the primary key, so a second insert with the
            // same ID fails. The comma after EXTENSION05 is needed because this constraint follows
            // the column list.
            sql.append("PRIMARY KEY (").append(AUTHOR_ID).append("))");

            this.database.execSQL(sql.toString());

        } catch (SQLException e) {
            // The SQLException from execSQL is kept as the cause of the ParseFailure.
            throw new ParseFailure(17957121, e);
        }
    }

    //------------------------------
    // Insert
    //------------------------------
    /**
     * インサート処理
     * @param author
     *            インサートする著者
     * */
    @SneakyThrows
    public void insertAuthor(TextRecord author) {

        try {
            StringBuilder sql = new StringBuilder();

            sql.append("INSERT INTO ").append(this.tableName).append('(');

            sql.append(AUTHOR_ID).append(", ");
            sql.append(AUTHOR_NAME).append(", ");
            sql.append(AUTHOR_NAME_KANA).append(", ");
            sql.append(AUTHOR_NAME_KANA_COLUMN).append(", ");
            sql.append(EXTENSION01).append(", ");
            sql.append(EXTENSION02).append(", ");
            sql.append(EXTENSION03).append(", ");
            sql.append(EXTENSION04).append(", ");
            sql.append(EXTENSION05);

            // There are nine placeholders, one per listed column. The bind calls below must keep
            // the same count and order, or values land in the wrong columns.
            sql.append(") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)");

            SQLiteStatement stmt = null;
            try {
                // compileStatement can throw SQLException itself and leave stmt null, which is why
                // the finally block checks for null before closing.
                stmt = this.database.compileStatement(sql.toString());

                // n is the 1-based bind index; n++ after each call walks it from 1 through 9 in
                // column order.
                int n = 1;
                // Each getter goes to the column of its name.
                bindString(stmt, n++, author.getAuthorId());
                bindString(stmt, n++, author.getAuthorName());
                bindString(stmt, n++, author.getAuthorNameKana());
                bindString(stmt, n++, author.getAuthorNameKanaColumn());
                bindString(stmt, n++, author.getExtension01());
                bindString(stmt, n++, author.getExtension02());
                bindString(stmt, n++, author.getExtension03());
                bindString(stmt, n++, author.getExtension04());
                bindString(stmt, n++, author.getExtension05());

                // A duplicate AUTHOR_ID violates the primary key and surfaces here as an
                // SQLException, which the outer catch turns into ParseFailure.
                stmt.execute();

            } finally {
                if (stmt != null) {
                    // The compiled statement is released whether execute succeeded or threw.
                    stmt.close();
                    stmt = null;
                }
            }

        } catch (SQLException e) {
            // Lombok's @SneakyThrows lets this ParseFailure leave the method without a throws
            // clause.
            throw new ParseFailure(17957377, e);
        }
    }

    //------------------------------
    // Update
    //------------------------------
    /**
     * アップデート処理<br>
     * IDで一致するデータを更新する<br>
     * 
     * @param author
     *            更新内容の著者
     * */
    @SneakyThrows
    public void updateAuthor(TextRecord author) {

        try {
            StringBuilder sql = new StringBuilder();

            // The WHERE on the primary key matches at most one row. An unknown ID matches none,
            // and then execute completes without error and nothing changes.
            sql.append("UPDATE ").append(this.tableName);
            sql.append(" SET ");

            // AUTHOR_ID is set to authorId, the same value used in WHERE, so the key never changes.
            sql.append(AUTHOR_ID).append("=?, ");
            sql.append(AUTHOR_NAME).append("=?, ");
            sql.append(AUTHOR_NAME_KANA).append("=?, ");
            sql.append(AUTHOR_NAME_KANA_COLUMN).append("=?, ");
            sql.append(EXTENSION01).append("=?, ");
            sql.append(EXTENSION02).append("=?, ");
            sql.append(EXTENSION03).append("=?, ");
            sql.append(EXTENSION04).append("=?, ");
            sql.append(EXTENSION05).append("=?");

            sql.append(" WHERE ");
            sql.append(AUTHOR_ID).append("=?");

            SQLiteStatement stmt = null;
            try {
                stmt = this.database.compileStatement(sql.toString());

                int n = 1;
                // Binds 1 to 9 fill the SET list in order. Because bindString stores null as "", a
                // null field in author overwrites the stored value with an empty string rather
                // than keeping it.
                bindString(stmt, n++, author.getAuthorId());
                bindString(stmt, n++, author.getAuthorName());
                bindString(stmt, n++, author.getAuthorNameKana());
                bindString(stmt, n++, author.getAuthorNameKanaColumn());
                bindString(stmt, n++, author.getExtension01());
                bindString(stmt, n++, author.getExtension02());
                bindString(stmt, n++, author.getExtension03());
                bindString(stmt, n++, author.getExtension04());
                bindString(stmt, n++, author.getExtension05());

                // PK
                bindString(stmt, n++, author.getAuthorId());

                stmt.execute();

            } finally {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }

        } catch (SQLException e) {
            // The outer catch covers both compiling and executing the statement.
            throw new ParseFailure(17957633, e);
        }
    }

    //------------------------------
    // 検索処理
    //------------------------------
    /**
     * IDから著者検索を行う<br>
     * 
     * @param id
     *            検索したい著者のID
     * @return 著者情報
     * */
    @SneakyThrows
    public TextRecord findById(String id) {

        try {

            // The parameter list and the WHERE fragment are built side by side, so queryAuthors
            // can bind each ? in the fragment from the array in the same order.
            ArrayList<String> params = new ArrayList<String>();

            StringBuilder where = new StringBuilder(" WHERE ");

            where.append(AUTHOR_ID).append("=? ");
            params.add(id);

            // Passing "" as limit adds nothing to the SQL. For example, id "A1" runs SELECT with
            // nine columns FROM AUTHOR_TBL WHERE AUTHOR_ID=? with "A1" bound.
            ArrayList<TextRecord> authors = this.queryAuthors(
                                                              params.toArray(new String[params.size()]),
                                                              where.toString(),
                                                              "");

            // No matching row gives an empty list and so a null return, not an exception; callers
            // have to check for null.
            if (authors.isEmpty()) {
                return null;
            }

            // AUTHOR_ID is the primary key, so index 0 is the only row the query can return.
            return authors.get(0);

        } catch (SQLException e) {
            // queryAuthors does not catch rawQuery failures, so they arrive here and are wrapped.
            throw new ParseFailure(17958145, e);
        }
    }

    //------------------------------
    // 内部関数
    //------------------------------
    /**
     * データベースからデータを取得する<br>
     * @return 著者リスト
     * */
    protected ArrayList<TextRecord> queryAuthors(String[] query,
                                                 String where,
                                                 String limit) {

        // where and limit are appended verbatim, so callers pass complete fragments such as "
        // WHERE ..." and "LIMIT 10", or "". query must hold one value per ? in where, in order.
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(AUTHOR_ID).append(", ");
        sql.append(AUTHOR_NAME).append(", ");
        sql.append(AUTHOR_NAME_KANA).append(", ");
        sql.append(AUTHOR_NAME_KANA_COLUMN).append(", ");
        sql.append(EXTENSION01).append(", ");
        sql.append(EXTENSION02).append(", ");
        sql.append(EXTENSION03).append(", ");
        sql.append(EXTENSION04).append(", ");
        sql.append(EXTENSION05);
        sql.append(" FROM ").append(this.tableName).append(" ").append(where).append(" ").append(limit);

        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(sql.toString(), query);
            // readAuthors copies every row into new objects before returning, so the list stays
            // valid after the cursor is closed below.
            return this.readAuthors(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    //----------------------------------------------------------------------
    /**
     * 検索結果からArrayListを組み立てる<br>
     * @param cursor
     *            カーソル
     * @return 著者リスト
     * */
    protected ArrayList<TextRecord> readAuthors(Cursor cursor) {
        ArrayList<TextRecord> authorList = new ArrayList<TextRecord>();
        // On an empty result getCount is 0, so the loop body never runs and an empty list comes
        // back.
        cursor.moveToFirst();

        // Rows are counted with getCount rather than by the result of moveToNext. The moveToNext
        // after the last row only moves past the end.
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {

            TextRecord author = new TextRecord();

            // Columns are looked up by name, so the SELECT order does not matter. Each setter takes
            // the column of its name.
            author.setAuthorId(getStringOrNull(cursor, cursor.getColumnIndex(AUTHOR_ID)));
            author.setAuthorName(getStringOrNull(cursor, cursor.getColumnIndex(AUTHOR_NAME)));
            author.setAuthorNameKana(getStringOrNull(cursor, cursor.getColumnIndex(AUTHOR_NAME_KANA)));
            author.setAuthorNameKanaColumn(getStringOrNull(cursor, cursor.getColumnIndex(AUTHOR_NAME_KANA_COLUMN)));

            // getColumnIndex gives -1 for a name missing from the cursor, and getStringOrNull
            // turns that into null. Values written through insertAuthor come back as "" rather
            // than null.
            author.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex(EXTENSION01)));
            author.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex(EXTENSION02)));
            author.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex(EXTENSION03)));
            author.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex(EXTENSION04)));
            author.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex(EXTENSION05)));

            authorList.add(author);

        }

        return authorList;
    }

}
