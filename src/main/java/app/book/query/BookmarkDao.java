/*
 * Stores and reads bookmark rows in BOOKMARK_TBL through the SQLiteDatabase held by BaseTable.
 * Each write method compiles one parameterized statement and binds values from an ExtendedFormB or
 * from key arguments in placeholder order. It then executes the statement and closes it in a
 * finally block, turning each SQLException into a ParseFailure with a code of its own. The find
 * methods build only a WHERE clause and pass it, with bound values and an ORDER BY, to
 * queryBookmarks. That method selects all sixteen columns, and readBookmarks turns each row into
 * an ExtendedFormB. The table has to exist, for example through createTable, before the other
 * statements can succeed.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.model.ExtendedFormB;
import app.db.util.AppUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ブックマーク情報を保持するテーブルへのアクセスオブジェクト
 */
public class BookmarkDao extends BaseTable {

    /**
     * Sets the inherited tableName that every statement in this class splices into its SQL, so
     * changing it here changes all of them.
     */
    public BookmarkDao(SQLiteDatabase db) {
        super(db);
        tableName = "BOOKMARK_TBL";
    }

    /**
     * Only INPUT_DATE is the primary key, so two bookmarks with the same INPUT_DATE cannot coexist
     * even for different users or books. The other methods still match rows on INPUT_DATE, USER_ID
     * and BOOK_ID together. COLOR and DELETE_FLAG default to 0 only when an insert omits them,
     * which insert here does not do.
     */
    public void createTable() throws ParseFailure {
        StringBuilder ddl = new StringBuilder();
        ddl.append(CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("CREATE TABLE "),
                tableName,
                "(INPUT_DATE TEXT NOT NULL"
                        + ",USER_ID TEXT NOT NULL"
                        + ",BOOK_ID TEXT NOT NULL"
                        + ",OFFSET TEXT"
                        + ",PERCENT_POS TEXT"
                        + ",COLOR INTEGER DEFAULT 0 NOT NULL"
                        + ",DELETE_FLAG INTEGER DEFAULT 0 NOT NULL"
                        + ",CONTENT_TYPE TEXT"
                        + ",DEVICE_TYPE TEXT"
                        + ",UPDATE_DATE TEXT"
                        + ",SYNC_DATE TEXT"
                        + ",EXTENSION01 TEXT"
                        + ",EXTENSION02 TEXT"
                        + ",EXTENSION03 TEXT"
                        + ",EXTENSION04 TEXT"
                        + ",EXTENSION05 TEXT"
                        + ",PRIMARY KEY (INPUT_DATE))"));
        try {
            database.execSQL(ddl.toString());
        } catch (SQLException cause) {
            // A plain CREATE TABLE without IF NOT EXISTS fails when the table is already there,
            // and that failure surfaces as this ParseFailure.
            throw new ParseFailure(18350337, cause);
        }
    }

    /**
     * Writes one row with all sixteen columns; the column list and bind indexes 1 to 16 must stay
     * in the same order. Inserting an INPUT_DATE that is already stored violates the primary key
     * and is reported as ParseFailure.
     */
    public void insert(ExtendedFormB bookmark) throws ParseFailure {
        // bookmark生成
        StringBuilder sql = new StringBuilder();
        sql.append(CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("INSERT INTO "),
                tableName,
                "(INPUT_DATE, USER_ID, BOOK_ID, OFFSET, PERCENT_POS, COLOR, DELETE_FLAG, CONTENT_TYPE, DEVICE_TYPE, UPDATE_DATE, SYNC_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05)"
                        + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));

        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sql.toString());
            bindString(stmt, 1, bookmark.getInputDate());
            bindString(stmt, 2, bookmark.getUserId());
            bindString(stmt, 3, bookmark.getBookId());
            // OFFSET is bound from getOffset and COLOR from getColor. readBookmarks maps them
            // back the same way, so each pair must be changed together.
            bindString(stmt, 4, bookmark.getOffset());
            bindString(stmt, 5, bookmark.getPercentPos());
            stmt.bindLong(6, bookmark.getColor());
            stmt.bindLong(7, bookmark.getDeleteFlag());
            bindString(stmt, 8, bookmark.getContentType());
            bindString(stmt, 9, bookmark.getDeviceType());
            bindString(stmt, 10, bookmark.getUpdateDate());
            bindString(stmt, 11, bookmark.getSyncDate());
            bindString(stmt, 12, bookmark.getExtension01());
            bindString(stmt, 13, bookmark.getExtension02());
            bindString(stmt, 14, bookmark.getExtension03());
            bindString(stmt, 15, bookmark.getExtension04());
            bindString(stmt, 16, bookmark.getExtension05());
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18350593, cause);
        } finally {
            try {
                if (stmt != null) {
                    // Closing in finally releases the compiled statement whether execute succeeded
                    // or not. A failure here throws from the finally block and replaces any
                    // exception already leaving the try.
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18350593, cause);
            }
        }
    }

    /**
     * 対象となる書籍のブックマークを削除します。
     */
    public void deleteByUserAndBook(String userId, String bookId) throws ParseFailure {
        // SQL作成
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf(
                "DELETE FROM "), tableName, " WHERE USER_ID=? AND BOOK_ID=? ");

        // deleteの実行
        SQLiteStatement stmt = null;
        // Removes every row for the user and book, whatever their DELETE_FLAG or INPUT_DATE,
        // whereas deleteByKey targets a single row.
        try {
            stmt = database.compileStatement(sql);
            bindString(stmt, 1, userId);
            bindString(stmt, 2, bookId);
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18352897, cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18352897, cause);
            }
        }
    }

    /**
     * 削除フラグが立っているブックマークを物理削除する
     */
    public void deleteFlagged() throws ParseFailure {
        // Rows whose DELETE_FLAG holds the TRUE code, as set through updateStatus or
        // updateBookmark, are physically removed here for all users and books at once.
        int deleteFlagTrue = BoolFlag.TRUE.getCode();

        // SQL作成
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf(
                "DELETE FROM "), tableName, " WHERE DELETE_FLAG=? ");

        // deleteの実行
        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sql);
            stmt.bindLong(1, deleteFlagTrue);
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18353153, cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18353153, cause);
            }
        }
    }

    /**
     * ブックマークを一件更新する
     */
    public void updateBookmark(ExtendedFormB bookmark) throws ParseFailure {
        // SQL作成
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf(
                "UPDATE "), tableName,
                " SET INPUT_DATE=?, USER_ID=?, BOOK_ID=?, OFFSET=?, PERCENT_POS=?, COLOR=?, DELETE_FLAG=?, CONTENT_TYPE=?,"
                        + " DEVICE_TYPE=?, UPDATE_DATE=?, SYNC_DATE=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=?"
                        + " WHERE INPUT_DATE=? "
                        + " AND USER_ID=? "
                        + " AND BOOK_ID=?");

        // updateの実行
        SQLiteStatement stmt = null;
        // Placeholders 1 to 16 set every column and 17 to 19 locate the row, and both groups read
        // the same getters. The key columns are therefore rewritten with their current values, so
        // this method cannot move a bookmark to a new key. If no row matches, nothing changes and
        // no error is raised.
        try {
            stmt = database.compileStatement(sql);
            bindString(stmt, 1, bookmark.getInputDate());
            bindString(stmt, 2, bookmark.getUserId());
            bindString(stmt, 3, bookmark.getBookId());
            bindString(stmt, 4, bookmark.getOffset());
            bindString(stmt, 5, bookmark.getPercentPos());
            stmt.bindLong(6, bookmark.getColor());
            stmt.bindLong(7, bookmark.getDeleteFlag());
            bindString(stmt, 8, bookmark.getContentType());
            bindString(stmt, 9, bookmark.getDeviceType());
            bindString(stmt, 10, bookmark.getUpdateDate());
            bindString(stmt, 11, bookmark.getSyncDate());
            bindString(stmt, 12, bookmark.getExtension01());
            bindString(stmt, 13, bookmark.getExtension02());
            bindString(stmt, 14, bookmark.getExtension03());
            bindString(stmt, 15, bookmark.getExtension04());
            bindString(stmt, 16, bookmark.getExtension05());

            // The WHERE values come from the form itself, so the form must carry the stored
            // INPUT_DATE, USER_ID and BOOK_ID of the row to change.
            bindString(stmt, 17, bookmark.getInputDate());
            bindString(stmt, 18, bookmark.getUserId());
            bindString(stmt, 19, bookmark.getBookId());
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18350849, cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18350849, cause);
            }
        }

    }

    /**
     * 対象となる書籍のブックマークを有効 削除フラグ、更新日、同期日を更新する
     */
    public void updateStatus(ExtendedFormB form) throws ParseFailure {
        // SQL作成
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf(
                "UPDATE "), tableName,
                " SET DELETE_FLAG=?, UPDATE_DATE=?, SYNC_DATE=?"
                        + " WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ");

        // updateの実行
        SQLiteStatement stmt = null;
        // Only DELETE_FLAG, UPDATE_DATE and SYNC_DATE change; offset, colour and the other columns
        // keep their stored values. Bind indexes 1 to 3 feed SET and 4 to 6 feed the key, in that
        // order.
        try {
            stmt = database.compileStatement(sql);
            stmt.bindLong(1, form.getDeleteFlag());
            bindString(stmt, 2, form.getUpdateDate());
            bindString(stmt, 3, form.getSyncDate());

            bindString(stmt, 4, form.getInputDate());
            bindString(stmt, 5, form.getUserId());
            bindString(stmt, 6, form.getBookId());
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18351873, cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18351873, cause);
            }
        }
    }

    /**
     * ブックマークの同期日を主キー指定で更新する
     */
    public void updateSyncDate(ExtendedFormB form) throws ParseFailure {
        // SQL作成
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf(
                "UPDATE "), tableName,
                " SET SYNC_DATE=?"
                        + " WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ");

        // updateの実行
        SQLiteStatement stmt = null;
        // Changes only SYNC_DATE of the row matched on INPUT_DATE, USER_ID and BOOK_ID; all other
        // columns stay as stored.
        try {
            stmt = database.compileStatement(sql);
            bindString(stmt, 1, form.getSyncDate());

            bindString(stmt, 2, form.getInputDate());
            bindString(stmt, 3, form.getUserId());
            bindString(stmt, 4, form.getBookId());
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18351617, cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18351617, cause);
            }
        }
    }

    /**
     * 対象となる書籍のブックマークを物理削除する(PK)
     */
    public void deleteByKey(String inputDate, String userId, String bookId) throws ParseFailure {

        // SQL作成
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf(
                "DELETE FROM "), tableName,
                " WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ");

        // delete実行
        SQLiteStatement stmt = null;
        // With INPUT_DATE as the primary key, at most one row can match these three values.
        try {
            stmt = database.compileStatement(sql);
            bindString(stmt, 1, inputDate);
            bindString(stmt, 2, userId);
            bindString(stmt, 3, bookId);
            stmt.execute();
        } catch (SQLException cause) {
            throw new ParseFailure(18351105, cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException cause) {
                throw new ParseFailure(18351105, cause);
            }
        }
    }

    /**
     * 対象ユーザ、書籍のブックマークを取得する
     */
    public ArrayList findBookmarks(String userId, String bookId, String[] contentTypes) throws ParseFailure {
        // 抽出条件設定
        ArrayList condition = new ArrayList();
        // Bind values are collected in the order their placeholders appear in the final SQL: user,
        // book, each content type, then the delete flag. For contentTypes {"a","b"} the array
        // becomes userId, bookId, "a", "b" and the FALSE code, five values in all.
        condition.add(userId);
        condition.add(bookId);

        // コンテントタイプ
        if (contentTypes != null) {
            // A null array adds nothing here, and neither does an empty one, and the clause below
            // is skipped in both cases, so the content type filter is dropped from values and SQL
            // together.
            Collections.addAll(condition, contentTypes);
        }

        // 削除フラグ
        condition.add(BoolFlag.FALSE.getCodeString());

        // searchのwhere文作成
        StringBuilder sb = new StringBuilder();

        // コンテントタイプ
        if (contentTypes != null && contentTypes.length > 0) {
            // The CONTENT_TYPE condition, built for contentTypes.length values, sits between
            // BOOK_ID and DELETE_FLAG in the SQL, matching where the content types sit in
            // condition.
            sb.append(" AND ");
            sb.append(AppUtils.buildWhereClause("CONTENT_TYPE", contentTypes.length));
        }

        // 抽出条件
        String sql = CommonUtils.newBuilderOf(" WHERE USER_ID=? AND BOOK_ID=? ")
                .append(sb.toString()).append(" AND DELETE_FLAG=? ").toString();

        ArrayList result;

        try {
            // Only rows whose DELETE_FLAG equals the FALSE code come back, oldest UPDATE_DATE
            // first.
            result = queryBookmarks((String[]) condition.toArray(new String[condition.size()]), sql, " ORDER BY UPDATE_DATE ASC ");
        } catch (SQLException cause) {
            throw new ParseFailure(18352129, cause);
        }

        if (result.isEmpty()) {
            result = new ArrayList();
        }
        // When the query succeeds the caller always gets a list and never null; the list is empty
        // when nothing matches.
        return result;
    }

    /**
     * 対象ユーザ、書籍、コンテントタイプ毎のブックマーク件数を取得する
     *
     * @return ブックマークの件数
     */
    public int countBookmarks(String userId, String bookId, String[] contentTypes) throws ParseFailure {
        // 抽出条件設定
        ArrayList condition = new ArrayList();
        // Uses the same filters and bind order as findBookmarks, so for the same arguments the
        // count agrees with the size of that list.
        condition.add(userId);
        condition.add(bookId);

        // コンテントタイプ
        if (contentTypes != null) {
            Collections.addAll(condition, contentTypes);
        }

        // 削除フラグ
        condition.add(BoolFlag.FALSE.getCodeString());

        // searchのwhere文作成
        StringBuilder sb = new StringBuilder();

        // コンテントタイプ
        if (contentTypes != null && contentTypes.length > 0) {
            sb.append(" AND ");
            sb.append(AppUtils.buildWhereClause("CONTENT_TYPE", contentTypes.length));
        }

        // 抽出条件
        String sql = CommonUtils.newBuilderOf("SELECT ")
                .append(" COUNT(INPUT_DATE) AS CNT FROM ")
                .append(tableName).append(" WHERE USER_ID=? AND BOOK_ID=? ")
                .append(sb.toString())
                .append(" AND DELETE_FLAG=? GROUP BY USER_ID, BOOK_ID").toString();

        Cursor cursor = null;
        int result;

        try {
            cursor = database.rawQuery(sql, (String[]) condition.toArray(new String[condition.size()]));
            // GROUP BY USER_ID, BOOK_ID with both values fixed yields one row when any bookmark
            // matches and no row when none does. A bare COUNT would always return a row, so the
            // no-row case is mapped to 0 here.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                result = getIntOrNull(cursor, cursor.getColumnIndex("CNT"));
            } else {
                result = 0;
            }
        } catch (SQLException cause) {
            throw new ParseFailure(18352641, cause);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 対象のブックマークを取得する(PK)
     */
    public ExtendedFormB findByKey(String inputDate, String userId, String bookId) throws ParseFailure {
        // 条件設定
        ArrayList condition = new ArrayList();
        // Unlike the list queries, no DELETE_FLAG condition is applied, so a bookmark flagged for
        // deletion is still found.
        condition.add(inputDate);
        condition.add(userId);
        condition.add(bookId);

        // searchのwhere文作成
        String sql = " WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ";

        ArrayList result;

        try {
            result = queryBookmarks((String[]) condition.toArray(new String[condition.size()]), sql, "");
        } catch (SQLException cause) {
            throw new ParseFailure(18351361, cause);
        }

        // No match returns null rather than an empty form; with INPUT_DATE as primary key, at most
        // one row can match.
        if (result.isEmpty()) {
            return null;
        }

        return (ExtendedFormB) result.get(0);
    }

    /**
     * 未同期のブックマークを取得する
     */
    public ArrayList findUnsynced(String userId, String bookId) throws ParseFailure {

        // 抽出条件設定
        ArrayList condition = new ArrayList();
        // The third value is bound to the SYNC_DATE placeholder, so only rows whose SYNC_DATE
        // equals it exactly are returned. Rows with a NULL SYNC_DATE never match, because = is
        // never true for NULL in SQL. DELETE_FLAG is not filtered, so flagged rows are included.
        condition.add(userId);
        condition.add(bookId);
        condition.add("");

        // 抽出条件
        String sql = " WHERE USER_ID=? AND BOOK_ID=? "
                + "AND SYNC_DATE=? ";

        ArrayList result;

        try {
            result = queryBookmarks((String[]) condition.toArray(new String[condition.size()]), sql, " ORDER BY UPDATE_DATE ASC ");
        } catch (SQLException cause) {
            throw new ParseFailure(18352385, cause);
        }

        if (result.isEmpty()) {
            result = new ArrayList();
        }
        return result;
    }

    /**
     * 共通のブックマーク検索処理
     */
    protected ArrayList queryBookmarks(String[] conditions, String where, String orderby) {

        // SQL ブックマーク一覧取得
        StringBuilder sql = CommonUtils.newBuilderOf("SELECT INPUT_DATE, USER_ID, BOOK_ID, OFFSET, PERCENT_POS, COLOR, DELETE_FLAG,"
                + " CONTENT_TYPE, DEVICE_TYPE, UPDATE_DATE, SYNC_DATE, EXTENSION01, EXTENSION02,"
                + " EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        // The WHERE and ORDER BY text is spliced in as given, so callers pass fixed SQL fragments
        // and supply every value through conditions. Its length must equal the number of ? in
        // where.
        CommonUtils.appendFourStrings(sql, tableName, " ", where, " ");
        sql.append(orderby);

        Cursor cursor = null;
        ArrayList result;

        try {
            // SQLException is not caught here; each caller wraps it in its own ParseFailure code.
            // The cursor is closed in finally only after readBookmarks has copied every row.
            cursor = database.rawQuery(sql.toString(), conditions);
            result = readBookmarks(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads cursor.getCount() rows into ExtendedFormB objects, appending them to the list from
     * CommonUtils.cursorToList and calling moveToNext after each row. Columns are found by name,
     * so any query feeding this method must select the column names used below.
     */
    protected ArrayList readBookmarks(Cursor cursor) {
        ArrayList results = CommonUtils.cursorToList(cursor);

        for (int i = 0; i < cursor.getCount(); i++) {
            ExtendedFormB tmpBookmark = new ExtendedFormB();
            tmpBookmark.setInputDate(getStringOrNull(cursor, cursor.getColumnIndex("INPUT_DATE")));
            tmpBookmark.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
            tmpBookmark.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
            tmpBookmark.setOffset(getStringOrNull(cursor, cursor.getColumnIndex("OFFSET")));
            tmpBookmark.setPercentPos(getStringOrNull(cursor, cursor.getColumnIndex("PERCENT_POS")));
            // COLOR and DELETE_FLAG are read as integers, matching the bindLong calls in insert
            // and updateBookmark.
            tmpBookmark.setColor(getIntOrNull(cursor, cursor.getColumnIndex("COLOR")));
            tmpBookmark.setDeleteFlag(getIntOrNull(cursor, cursor.getColumnIndex("DELETE_FLAG")));
            tmpBookmark.setContentType(getStringOrNull(cursor, cursor.getColumnIndex("CONTENT_TYPE")));
            tmpBookmark.setDeviceType(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_TYPE")));
            tmpBookmark.setUpdateDate(getStringOrNull(cursor, cursor.getColumnIndex("UPDATE_DATE")));
            tmpBookmark.setSyncDate(getStringOrNull(cursor, cursor.getColumnIndex("SYNC_DATE")));
            tmpBookmark.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01")));
            tmpBookmark.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02")));
            tmpBookmark.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03")));
            tmpBookmark.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04")));
            tmpBookmark.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05")));
            results.add(tmpBookmark);
            cursor.moveToNext();
        }

        return results;
    }

}
