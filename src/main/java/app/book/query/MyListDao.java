/*
 * Reads and writes the user's list table through the SQLiteDatabase held by BaseTable; each row is
 * keyed by INPUT_DATE and carries a user, a name, a sort position, delete and secret flags, update
 * and sync dates and five spare text columns. Apart from createTable, which runs execSQL, writes
 * compile a parameterized statement, bind values by position and close the statement in a finally
 * block. Reads go through queryByClause or queryForSync, and both hand their cursor to toList,
 * which builds ReportRecord objects before the cursor is closed. Rows are marked deleted through
 * DELETE_FLAG and later purged by deleteDeleted, while the active-list queries filter on the NO
 * flag code. The public data methods turn SQLException into ParseFailure, either declared or
 * raised through sneakyThrow.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.model.ReportRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

public class MyListDao
    extends BaseTable {

    /**********************************************************************
     *  コンストラクタ.
     */
    public MyListDao(SQLiteDatabase database) {
        super(database);
        // Every statement below is built from tableName, so it is assigned here, right after the
        // BaseTable constructor, before any other method can run.
        this.tableName = "MYLIST_TBL";
    }

    /**********************************************************************
     *  入力日でレコードを削除.
     */
    public void deleteByInputDate(String inputDate) throws ParseFailure {
        // INPUT_DATE is the primary key, so at most one row is removed; a date with no row deletes
        // nothing and raises no error.
        try {
            String sql = new StringBuilder()
                    .append("DELETE FROM ")
                    .append(this.tableName)
                    .append(" WHERE INPUT_DATE=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                // Placeholders are 1-based, so index 1 is the single ? in the WHERE clause.
                this.bindString(statement, 1, inputDate);
                statement.execute();
            } finally {
                // The null check covers compileStatement itself failing, when there is nothing to
                // close; the SQLException still reaches the outer catch and becomes ParseFailure.
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw new ParseFailure(18678785, e);
        }
    }

    /**********************************************************************
     *  テーブル作成.
     */
    public void createTable() throws ParseFailure {
        // This is a plain CREATE TABLE without IF NOT EXISTS, so SQLite fails when the table
        // already exists and that surfaces as ParseFailure. INPUT_DATE is the primary key. SORT,
        // DELETE_FLAG and SECRET_FLAG default to 0 and reject NULL, while the text columns other
        // than INPUT_DATE may be NULL.
        try {
            String sql = new StringBuilder()
                .append("CREATE TABLE ")
                .append(this.tableName)
                .append("(")
                .append("INPUT_DATE TEXT NOT NULL,")
                .append("USER_ID TEXT,")
                .append("LIST_NAME TEXT,")
                .append("SORT INTEGER DEFAULT 0 NOT NULL,")
                .append("DELETE_FLAG INTEGER DEFAULT 0 NOT NULL,")
                .append("UPDATE_DATE TEXT,")
                .append("SYNC_DATE TEXT,")
                .append("SECRET_FLAG INTEGER DEFAULT 0 NOT NULL,")
                .append("EXTENSION01 TEXT,")
                .append("EXTENSION02 TEXT,")
                .append("EXTENSION03 TEXT,")
                .append("EXTENSION04 TEXT,")
                .append("EXTENSION05 TEXT,")
                .append("PRIMARY KEY (INPUT_DATE)")
                .append(")")
                .toString();
            this.database.execSQL(sql);
        } catch (SQLException e) {
            throw new ParseFailure(18678017, e);
        }
    }

    /**********************************************************************
     *  削除フラグが立っている（削除済み）レコードを削除.
     */
    public void deleteDeleted() throws ParseFailure {
        try {
            // Only rows whose DELETE_FLAG equals the YES code are purged. Rows given that code
            // through updateDeleteFlag disappear here, and rows with the NO code stay.
            int deleteFlag = ChoiceFlag.YES.getCode();
            String sql = new StringBuilder()
                    .append("DELETE FROM ")
                    .append(this.tableName)
                    .append(" WHERE DELETE_FLAG=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                // The flag is bound as a long to match the INTEGER column.
                statement.bindLong(1, deleteFlag);
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw new ParseFailure(18681857, e);
        }
    }

    /**********************************************************************
     *  ソート順重複.
     */
    public boolean hasDuplicateSorts(String userId) throws ParseFailure {
        ArrayList<String> params = new ArrayList<>();
        // The query returns one row for each distinct SORT value among the user's active rows, and
        // CNT counts the rows that share it. Any CNT above 1 means two active lists hold the same
        // position. Example: active sorts 1, 2, 2 give rows with CNT 1 and 2, so the loop stops on
        // the second row and returns true. Sorts 1, 2, 3 give three rows of 1 and return false.
        String selectDuplicatedSortCount = CommonUtils.appendTwoAndBuild(
                    CommonUtils.newBuilderOf("SELECT COUNT(*) CNT FROM "),
                    tableName,
                    " WHERE USER_ID=? AND DELETE_FLAG=? GROUP BY SORT"
                );
        try {
            // WHERE句にセットする値を順に追加
            params.add(userId);                             // USER_ID
            params.add(ChoiceFlag.NO.getCodeString());      // DELETE_FLAG

            Cursor cursor = null;
            boolean ret = false;
            try {
                // rawQuery takes only strings, so the flag goes in as its code string; SQLite's
                // column affinity lets that text compare against the INTEGER DELETE_FLAG.
                cursor = database.rawQuery(selectDuplicatedSortCount, params.toArray(new String[params.size()]));
                cursor.moveToFirst();
                // With no matching rows getCount is 0, the loop body never runs and the result
                // stays false.
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (getIntOrNull(cursor, cursor.getColumnIndex("CNT")) > 1) {
                        ret = true;
                        break;
                    }
                    // The cursor advances only after the current row has been checked, and the
                    // break skips the remaining rows once one duplicate is found.
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ret;
        } catch (SQLException e) {
            throw new ParseFailure(18681601, e);
        }
    }

    /**********************************************************************
     *  指定どおりのクエリ.
     *
     *  @param params WHERE句とORDER BY句で使用するパラメータ
     *  @param where WHERE句の指定
     *  @param orderBy ORDER BY句の指定
     */
    protected ArrayList queryByClause(String[] params, String where, String orderBy) {
        // The select list names every column that toList reads. where and orderBy are SQL
        // fragments that carry their own WHERE and ORDER BY keywords, as the callers pass them,
        // and params fill their placeholders in order. Example: where " WHERE USER_ID = ? AND
        // DELETE_FLAG = ? " with params {userId, NO code} and orderBy " ORDER BY SORT " returns
        // the user's active lists by position.
        StringBuilder sb = CommonUtils.newBuilderOf("SELECT INPUT_DATE, USER_ID, LIST_NAME, SORT, DELETE_FLAG, UPDATE_DATE, SYNC_DATE, SECRET_FLAG, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        CommonUtils.appendFourStrings(sb, tableName," ", where," ");
        sb.append(orderBy);
        String selectCountOfDistinctControlNumber = sb.toString();
        Cursor cursor = null;
        try {
            // SQLException from rawQuery is not caught here; the public finders wrap it in
            // ParseFailure.
            cursor = database.rawQuery(selectCountOfDistinctControlNumber, params);
            // toList copies every row into records before the finally closes the cursor, so the
            // returned list stays usable after the close.
            return toList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**********************************************************************
     *  テーブル更新.
     */
    public void update(ReportRecord data) throws ParseFailure {
        // Rewrites every column of the row whose INPUT_DATE equals the record's own, so this
        // method cannot change the key. If no row has that key, nothing is written and no error is
        // raised.
        try {
            String sql = new StringBuilder()
                .append("UPDATE ")
                .append(this.tableName)
                .append(" SET ")
                .append("INPUT_DATE=?, ")
                .append("USER_ID=?, ")
                .append("LIST_NAME=?, ")
                .append("SORT=?, ")
                .append("DELETE_FLAG=?, ")
                .append("UPDATE_DATE=?, ")
                .append("SYNC_DATE=?, ")
                .append("SECRET_FLAG=?, ")
                .append("EXTENSION01=?, ")
                .append("EXTENSION02=?, ")
                .append("EXTENSION03=?, ")
                .append("EXTENSION04=?, ")
                .append("EXTENSION05=? ")
                .append("WHERE INPUT_DATE=? ")
                .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                // The bind indexes follow the SET column order in the SQL. The record's getters
                // are named after these columns.
                this.bindString(statement, 1, data.getInputDate());
                this.bindString(statement, 2, data.getUserId());
                this.bindString(statement, 3, data.getListName());
                statement.bindLong(4, data.getSort());
                statement.bindLong(5, data.getDeleteFlag());
                this.bindString(statement, 6, data.getUpdateDate());
                this.bindString(statement, 7, data.getSyncDate());
                statement.bindLong(8, data.getSecretFlag());
                this.bindString(statement, 9, data.getExtension01());
                this.bindString(statement, 10, data.getExtension02());
                this.bindString(statement, 11, data.getExtension03());
                this.bindString(statement, 12, data.getExtension04());
                this.bindString(statement, 13, data.getExtension05());

                // Index 14 is the WHERE placeholder. It takes the same input date as index 1 and
                // locates the row to overwrite.
                this.bindString(statement, 14, data.getInputDate());
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw new ParseFailure(18678529, e);
        }
    }

    /**********************************************************************
     *  同期日付を条件にしたクエリ.
     */
    protected ArrayList queryForSync(String[] params, String orderBy) {
        // Only relDao's tableName is used, to name the joined relation table.
        BaseTable relDao = new MyListRelDao(this.database);

        // The inner query left-joins each of the user's lists to its relation rows on INPUT_DATE.
        // It keeps a list when its own SYNC_DATE or a related SYNC_DATE equals the given value, so
        // a list without relation rows matches only on its own date. GROUP BY collapses a list
        // matched through several relation rows into one, and the outer join back fetches the full
        // columns under the names toList reads. The outer FROM spells out MYLIST_TBL while the
        // subquery uses tableName, and both name this table.
        String sql = CommonUtils
                .newBuilderOf("SELECT MYLIST.INPUT_DATE INPUT_DATE, MYLIST.USER_ID USER_ID, MYLIST.LIST_NAME LIST_NAME, MYLIST.UPDATE_DATE UPDATE_DATE, MYLIST.SORT SORT, MYLIST.DELETE_FLAG DELETE_FLAG, MYLIST.SYNC_DATE SYNC_DATE, MYLIST.SECRET_FLAG SECRET_FLAG, MYLIST.EXTENSION01 EXTENSION01, MYLIST.EXTENSION02 EXTENSION02, MYLIST.EXTENSION03 EXTENSION03, MYLIST.EXTENSION04 EXTENSION04, MYLIST.EXTENSION05 EXTENSION05 FROM MYLIST_TBL MYLIST, (SELECT MYLIST.INPUT_DATE INPUT_DATE, MYLIST.USER_ID USER_ID FROM ")
                .append(this.tableName).append(" AS MYLIST LEFT OUTER JOIN ").append(relDao.tableName)
                .append(" REL ON (MYLIST.INPUT_DATE = REL.INPUT_DATE) WHERE MYLIST.USER_ID = ? AND (MYLIST.SYNC_DATE = ? OR REL.SYNC_DATE = ?) GROUP BY MYLIST.INPUT_DATE, MYLIST.USER_ID ) DATA WHERE MYLIST.INPUT_DATE = DATA.INPUT_DATE AND MYLIST.USER_ID = DATA.USER_ID  ")
                .append(orderBy)
                .toString();

        Cursor cursor = null;
        try {
            // params fill the three placeholders in order: user id, list sync date, relation sync
            // date. orderBy is appended after the outer WHERE and may be empty.
            cursor = this.database.rawQuery(sql, params);
            return toList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**********************************************************************
     *  同期日の更新.
     */
    public void updateSyncDate(String inputDate, String syncDate) throws ParseFailure {
        // Only SYNC_DATE changes and UPDATE_DATE is left as it is. The arguments arrive as
        // inputDate, syncDate but bind in SQL order, with syncDate at 1 and inputDate at the WHERE
        // placeholder 2.
        try {
            String sql = new StringBuilder()
                    .append("UPDATE ")
                    .append(this.tableName)
                    .append(" SET SYNC_DATE=? WHERE INPUT_DATE=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                this.bindString(statement, 1, syncDate);
                this.bindString(statement, 2, inputDate);
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw new ParseFailure(18680321, e);
        }
    }

    /**********************************************************************
     *  テーブル行追加.
     */
    public void insert(ReportRecord data) {
        // Adds one complete row, so the column defaults never apply because SORT and both flags
        // are bound explicitly. An input date already in the table breaks the primary key, and the
        // resulting SQLException leaves as ParseFailure even though the method declares nothing.
        try {
            String sql = new StringBuilder()
            .append("INSERT INTO ")
            .append(this.tableName)
            .append("(")
            .append("INPUT_DATE, ")
            .append("USER_ID, ")
            .append("LIST_NAME, ")
            .append("SORT, ")
            .append("DELETE_FLAG, ")
            .append("UPDATE_DATE, ")
            .append("SYNC_DATE, ")
            .append("SECRET_FLAG, ")
            .append("EXTENSION01, ")
            .append("EXTENSION02, ")
            .append("EXTENSION03, ")
            .append("EXTENSION04, ")
            .append("EXTENSION05")
            .append(")")
            .append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )")
            .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                // Bind indexes follow the column list above, one for each placeholder in VALUES.
                this.bindString(statement, 1, data.getInputDate());
                this.bindString(statement, 2, data.getUserId());
                this.bindString(statement, 3, data.getListName());
                statement.bindLong(4, data.getSort());
                statement.bindLong(5, data.getDeleteFlag());
                this.bindString(statement, 6, data.getUpdateDate());
                this.bindString(statement, 7, data.getSyncDate());
                statement.bindLong(8, data.getSecretFlag());
                this.bindString(statement, 9, data.getExtension01());
                this.bindString(statement, 10, data.getExtension02());
                this.bindString(statement, 11, data.getExtension03());
                this.bindString(statement, 12, data.getExtension04());
                this.bindString(statement, 13, data.getExtension05());
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            // sneakyThrow never returns; the leading throw tells the compiler this branch ends.
            throw sneakyThrow(new ParseFailure(18678273, e));
        }
    }

    /**********************************************************************
     *  ソート順と、更新日付と、同期日付を更新.
     */
    public void updateSortAndDates(String inputDate, int sort, String nowDate, String syncDate) {
        // Moves the row keyed by inputDate to a new sort position and stamps both dates in one
        // statement; a missing key updates nothing.
        try {
            String sql = new StringBuilder()
                    .append("UPDATE ")
                    .append(this.tableName)
                    .append(" SET SORT=?, UPDATE_DATE=?, SYNC_DATE=? WHERE INPUT_DATE=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                statement.bindLong(1, sort);
                this.bindString(statement, 2, nowDate);
                this.bindString(statement, 3, syncDate);
                this.bindString(statement, 4, inputDate);
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(new ParseFailure(18679553, e));
        }
    }

    /**********************************************************************
     *  更新日付と同期日付を更新.
     */
    public void updateSyncState(String inputDate, String nowDate, String syncDate) throws ParseFailure {
        // Stamps UPDATE_DATE and SYNC_DATE and leaves the other columns alone; unlike its
        // neighbours it declares ParseFailure instead of using sneakyThrow.
        try {
            String sql = new StringBuilder()
                    .append("UPDATE ")
                    .append(this.tableName)
                    .append(" SET UPDATE_DATE=?, SYNC_DATE=? WHERE INPUT_DATE=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                this.bindString(statement, 1, nowDate);
                this.bindString(statement, 2, syncDate);
                this.bindString(statement, 3, inputDate);
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw new ParseFailure(18680065, e);
        }
    }

    /**********************************************************************
     *  削除フラグと、更新日付と、同期日付を更新.
     */
    public void updateDeleteFlag(String inputDate, int deleteFlag, String nowDate, String syncDate) {
        // Sets the delete flag together with both dates. Rows given the YES code are later purged
        // by deleteDeleted, and rows given the NO code are the ones the active-list queries
        // return.
        try {
            String sql = new StringBuilder()
                    .append("UPDATE ")
                    .append(this.tableName)
                    .append(" SET DELETE_FLAG=?, UPDATE_DATE=?, SYNC_DATE=? WHERE INPUT_DATE=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                statement.bindLong(1, deleteFlag);
                this.bindString(statement, 2, nowDate);
                this.bindString(statement, 3, syncDate);
                this.bindString(statement, 4, inputDate);
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(new ParseFailure(18679809, e));
        }
    }

    /**********************************************************************
     *  リスト名と、更新日付と、同期日付を更新.
     */
    public void updateListName(String inputDate, String listName, String nowDate) {
        // Renames the row keyed by inputDate and stamps UPDATE_DATE; there is no sync-date
        // parameter.
        try {
            String sql = new StringBuilder()
                    .append("UPDATE ")
                    .append(this.tableName)
                    .append(" SET LIST_NAME=?, UPDATE_DATE=?, SYNC_DATE=? WHERE INPUT_DATE=? ")
                    .toString();
            SQLiteStatement statement = null;
            try {
                statement = this.database.compileStatement(sql);
                this.bindString(statement, 1, listName);
                this.bindString(statement, 2, nowDate);
                // SYNC_DATE is set to an empty string, not to an argument, so the renamed row
                // matches listAllByUser, which looks for empty sync dates.
                this.bindString(statement, 3, "");
                this.bindString(statement, 4, inputDate);
                statement.execute();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } catch (SQLException e) {
            throw sneakyThrow(new ParseFailure(18679297, e));
        }
    }

    /**********************************************************************
     *  キーでレコード取得.
     */
    public ReportRecord findByKey(String inputDate, String userId) throws ParseFailure {
        // Filters on both the key and the user, so a row stored under another user is not returned
        // even when the input date exists. The primary key leaves at most one match, which is
        // returned, or null when there is none.
        ArrayList recs;
        try {
            ArrayList<String> params = new ArrayList<>();
            params.add(inputDate);
            params.add(userId);
            recs = this.queryByClause(params.toArray(new String[params.size()]), " WHERE INPUT_DATE=? AND USER_ID=? ", " ");
        } catch (SQLException e) {
            throw new ParseFailure(18679041, e);
        }
        return recs.isEmpty() ? null : (ReportRecord) recs.get(0);
    }

    /**********************************************************************
     *  カーソルからレコード取得.
     *
     *  @param cursor カーソル
     *  @return レコードArrayList
     */
    protected ArrayList toList(Cursor cursor) {
        // Columns are found by name, so the same method serves queryByClause's plain column list
        // and queryForSync's aliased one. Each loop pass turns the current row into a ReportRecord
        // and then advances, getCount times in all. The records are appended to the list that
        // CommonUtils.cursorToList returns.
        ArrayList records = CommonUtils.cursorToList(cursor);
        for (int i = 0; i < cursor.getCount(); i++) {
            ReportRecord rec = new ReportRecord();
            rec.setInputDate(getStringOrNull(cursor, cursor.getColumnIndex("INPUT_DATE")));
            rec.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
            rec.setListName(getStringOrNull(cursor, cursor.getColumnIndex("LIST_NAME")));
            rec.setUpdateDate(getStringOrNull(cursor, cursor.getColumnIndex("UPDATE_DATE")));
            rec.setSort(getIntOrNull(cursor, cursor.getColumnIndex("SORT")));
            rec.setDeleteFlag(getIntOrNull(cursor, cursor.getColumnIndex("DELETE_FLAG")));
            rec.setSyncDate(getStringOrNull(cursor, cursor.getColumnIndex("SYNC_DATE")));
            rec.setSecretFlag(getIntOrNull(cursor, cursor.getColumnIndex("SECRET_FLAG")));
            rec.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01")));
            rec.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02")));
            rec.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03")));
            rec.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04")));
            rec.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05")));
            records.add(rec);
            cursor.moveToNext();
        }
        return records;
    }

    /**********************************************************************
     *  同一ユーザー内でのリスト名でレコード取得.
     */
    public ReportRecord findByUserAndName(String userId, String listName) throws ParseFailure {
        // LIST_NAME is not unique in the table and no ORDER BY or DELETE_FLAG filter is given. If
        // a user has several rows with this name, deleted ones included, the first one SQLite
        // returns is the result; the method returns null when none match.
        ArrayList<ReportRecord> recs;
        try {
            ArrayList<String> params = new ArrayList<>();
            params.add(userId);
            params.add(listName);
            recs = this.queryByClause(params.toArray(new String[params.size()]), " WHERE USER_ID=? AND LIST_NAME=? ", " ");
        } catch (SQLException e) {
            throw new ParseFailure(18681345, e);
        }
        return recs.isEmpty() ? null : recs.get(0);
    }

    /**********************************************************************
     *  アクティブリストレコード取得（リスト名順）.
     */
    public ArrayList listActiveByUser(String userId) throws ParseFailure {
        ArrayList recs;
        try {
            ArrayList<String> params = new ArrayList<>();
            params.add(userId);
            params.add(ChoiceFlag.NO.getCodeString());
            // Only rows whose DELETE_FLAG equals the NO code are returned, ordered by LIST_NAME.
            recs = this.queryByClause(params.toArray(new String[params.size()]),
                    " WHERE USER_ID = ? AND DELETE_FLAG = ? ", " ORDER BY LIST_NAME ");
        } catch (SQLException e) {
            throw new ParseFailure(18680833, e);
        }
        // The result is never null; an empty query yields an empty list.
        return recs.isEmpty() ? new ArrayList<ReportRecord>() : recs;
    }

    /**********************************************************************
     *  アクティブなレコード取得（ソート順）.
     */
    public ArrayList listActiveBySort(String userId) throws ParseFailure {
        ArrayList recs;
        try {
            ArrayList<String> params = new ArrayList<>();
            params.add(userId);
            params.add(ChoiceFlag.NO.getCodeString());
            // The filter is the same as in listActiveByUser, but the rows come ordered by SORT,
            // the position that hasDuplicateSorts checks and updateSortAndDates sets.
            recs = this.queryByClause(params.toArray(new String[params.size()]),
                    " WHERE USER_ID = ? AND DELETE_FLAG = ? ", " ORDER BY SORT ");
        } catch (SQLException e) {
            throw new ParseFailure(18680577, e);
        }
        return recs.isEmpty() ? new ArrayList<ReportRecord>() : recs;
    }

    /**********************************************************************
     *  同期日付が空のレコード取得.
     */
    public ArrayList listAllByUser(String userId) throws ParseFailure {
        // Both sync-date placeholders get an empty string, so only the user's lists whose own
        // SYNC_DATE or a related row's SYNC_DATE is empty come back, deleted rows included. A NULL
        // sync date does not equal an empty string in SQL, so such rows are left out.
        ArrayList recs;
        try {
            ArrayList<String> params = new ArrayList<>();
            params.add(userId);
            params.add("");
            params.add("");
            // The empty orderBy leaves the row order to SQLite.
            recs = this.queryForSync(params.toArray(new String[params.size()]), "");
        } catch (SQLException e) {
            throw new ParseFailure(18681089, e);
        }
        return recs.isEmpty() ? new ArrayList() : recs;
    }

    /**********************************************************************
     *  検査例外を throws 宣言なしで送出.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the object is thrown as it is. T is inferred
        // as RuntimeException at the call sites, which frees those methods from declaring
        // ParseFailure. The RuntimeException return type exists only so callers can write throw
        // sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }
}
