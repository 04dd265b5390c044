/*
 * Stores the links between series and authors in SQLite, one row per SERIES_ID and AUTHOR_ID pair,
 * plus five free EXTENSION text columns. createTable builds the table with that pair as its
 * primary key. insert, update and deleteBySeriesId write through compiled statements, while
 * findBySeriesAndAuthor reads through select, which runs a raw query and hands the cursor to
 * readCursor. Rows travel both ways in RequestParams, whose token, title, author, publisher,
 * language, version and description carry the seven columns in table order. Every public method
 * turns an SQLException into ParseFailure with a number that no other method in this class uses.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.model.RequestParams;
import app.common.ParseFailure;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * SERIES_AUTHOR_REL_TBL 操作
 *
 */
public class SeriesAuthorTable extends BaseTable {

    /**
     * The name set here is joined into every SQL string of this class, including the one
     * createTable runs, so it has to be assigned before any other method is called.
     */
    public SeriesAuthorTable(SQLiteDatabase database) {
        super(database);
        this.tableName = "SERIES_AUTHOR_REL_TBL";
    }

    /**
     * SERIES_ID で削除する。
     *
     * @param seriesId シリーズID
     * @throws ParseFailure 失敗
     */
    public void deleteBySeriesId(String seriesId) throws ParseFailure {
        try {
            // Removes every author link of the series in one statement, whatever the AUTHOR_ID; a
            // series with no rows deletes nothing and raises no error.
            String sql = "DELETE FROM " + tableName + " WHERE SERIES_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, seriesId);
                statement.execute();
            } finally {
                // Closing in finally releases the compiled statement even when binding or
                // execution throws, before the outer catch converts the SQLException.
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(18941185, e);
        }
    }

    /**
     * テーブルを新規作成する。
     *
     * @throws ParseFailure 失敗
     */
    public void createTable() throws ParseFailure {
        try {
            StringBuilder str = new StringBuilder();
            str.append("CREATE TABLE ").append(tableName);
            // The composite primary key lets a series have many authors and an author many series,
            // but holds each pair only once; with no IF NOT EXISTS, calling this on an existing
            // table fails and surfaces as ParseFailure.
            str.append("(SERIES_ID TEXT NOT NULL,AUTHOR_ID TEXT NOT NULL,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (SERIES_ID, AUTHOR_ID))");

            database.execSQL(str.toString());
        } catch (SQLException e) {
            throw new ParseFailure(18940161, e);
        }
    }

    /**
     * SERIES_AUTHOR_REL_TBL 一覧取得。
     *
     * @param param  検索パラメータ
     * @param where  where句
     * @param option 検索オプション
     * @return SERIES_AUTHOR_REL_TBL 一覧
     */
    protected ArrayList select(String[] param, String where, String option) {
        StringBuilder str = CommonUtils.newBuilderOf("SELECT SERIES_ID, AUTHOR_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        // where and option go into the SQL as text and only param is bound, so the ? marks in
        // where must match param in count and order; for example, findBySeriesAndAuthor passes "
        // WHERE SERIES_ID=? AND AUTHOR_ID=? " with two values and an empty option.
        CommonUtils.appendFourStrings(str, tableName, " ", where, " ");
        String sql = str.append(option).toString();

        Cursor c = null;
        ArrayList result;
        try {
            c = database.rawQuery(sql, param);
            // readCursor must finish before the finally block closes the cursor, since rows can't
            // be read from a closed cursor; the cursor is closed even if conversion throws.
            result = readCursor(c);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * 更新。
     *
     * @param params 更新パラメータ
     * @throws ParseFailure 失敗場合
     */
    public void update(RequestParams params) throws ParseFailure {
        try {
            // The key columns are written back with the same token and title values that the WHERE
            // clause matches, so this call changes only the five EXTENSION columns and can't move
            // a link to another pair; an unmatched pair updates no row and raises no error.
            String sql = "UPDATE " + tableName +
                    " SET SERIES_ID=?, AUTHOR_ID=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE SERIES_ID=? AND AUTHOR_ID=?";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, params.getToken());
                bindString(statement, 2, params.getTitle());
                bindString(statement, 3, params.getAuthor());
                bindString(statement, 4, params.getPublisher());
                bindString(statement, 5, params.getLanguage());
                bindString(statement, 6, params.getVersion());
                bindString(statement, 7, params.getDescription());
                // Indexes 8 and 9 repeat the values bound at 1 and 2, this time to locate the row.
                bindString(statement, 8, params.getToken());
                bindString(statement, 9, params.getTitle());
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(18940673, e);
        }
    }

    /**
     * 新規登録。
     *
     * @param params 登録パラメータ
     * @throws ParseFailure 失敗場合
     */
    public void insert(RequestParams params) throws ParseFailure {
        try {
            // SERIES_ID is bound from getToken, AUTHOR_ID from getTitle, and EXTENSION01 to
            // EXTENSION05 from getAuthor through getDescription. A pair that already exists breaks
            // the primary key, and the caller gets ParseFailure.
            String sql = "INSERT INTO " + tableName +
                    "(SERIES_ID, AUTHOR_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sql);
                bindString(statement, 1, params.getToken());
                bindString(statement, 2, params.getTitle());
                bindString(statement, 3, params.getAuthor());
                bindString(statement, 4, params.getPublisher());
                bindString(statement, 5, params.getLanguage());
                bindString(statement, 6, params.getVersion());
                bindString(statement, 7, params.getDescription());
                statement.execute();
            } finally {
                if (statement != null) statement.close();
            }
        } catch (SQLException e) {
            throw new ParseFailure(18940417, e);
        }
    }

    /**
     * SERIES_ID と AUTHOR_ID で検索。
     *
     * @param seriesId シリーズID
     * @param authorId 著者ID
     * @return SERIES_AUTHOR_REL_TBL
     * @throws ParseFailure 失敗
     */
    public RequestParams findBySeriesAndAuthor(String seriesId, String authorId) throws ParseFailure {
        try {
            ArrayList list = new ArrayList<>();
            list.add(seriesId);
            list.add(authorId);
            // Two values for the two ? marks, in the order SERIES_ID then AUTHOR_ID.
            String[] param = (String[]) list.toArray(new String[list.size()]);
            ArrayList result = select(param, " WHERE SERIES_ID=? AND AUTHOR_ID=? ", "");
            // The primary key allows at most one matching row, so get(0) is the whole answer; no
            // match gives null rather than an exception.
            return (result.isEmpty()) ? null : (RequestParams) result.get(0);
        } catch (SQLException e) {
            // select does not convert SQLException itself, so a failing query is turned into
            // ParseFailure here.
            throw new ParseFailure(18941441, e);
        }
    }

    /**
     * カーソルからの変換。
     *
     * @param c カーソル
     * @return SERIES_AUTHOR_REL_TBLのList
     */
    protected ArrayList readCursor(Cursor c) {
        // Converted rows are appended to the list that cursorToList returns.
        ArrayList result = CommonUtils.cursorToList(c);
        // Each pass reads the row the cursor is on and then steps forward, so the cursor must
        // already sit on its first row when the loop starts; getCount bounds the passes, e.g. 3
        // rows give passes 0, 1 and 2.
        for (int i = 0; i < c.getCount(); i++) {
            RequestParams params = new RequestParams();
            // SERIES_ID, AUTHOR_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05
            params.setToken(getStringOrNull(c, c.getColumnIndex("SERIES_ID")));
            params.setTitle(getStringOrNull(c, c.getColumnIndex("AUTHOR_ID")));
            params.setAuthor(getStringOrNull(c, c.getColumnIndex("EXTENSION01")));
            params.setPublisher(getStringOrNull(c, c.getColumnIndex("EXTENSION02")));
            params.setLanguage(getStringOrNull(c, c.getColumnIndex("EXTENSION03")));
            params.setVersion(getStringOrNull(c, c.getColumnIndex("EXTENSION04")));
            params.setDescription(getStringOrNull(c, c.getColumnIndex("EXTENSION05")));

            result.add(params);
            c.moveToNext();
        }
        return result;
    }
}
