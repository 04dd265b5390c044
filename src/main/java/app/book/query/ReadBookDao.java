/*
 * Reads and writes per-user, per-book reading-position rows (offset, percent, flags, dates, five
 * extension columns) in one SQLite table keyed by USER_ID and BOOK_ID. Writes compile a statement,
 * bind by position, execute and close it in a finally block, and each SQLException becomes a
 * ParseFailure with its own code. Reads go through queryRecords, which runs a raw SELECT and hands
 * the open cursor to readCursor to copy rows into ExtendedFormA objects before closing it.
 * createTable must have run before any other method can succeed.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.model.ExtendedFormA;
import app.db.util.AppUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ReadBookDao extends BaseTable {
    /**
     * The table name is fixed here and used by every statement below in place of a literal.
     */
    public ReadBookDao(SQLiteDatabase db) {
        super(db);
        this.tableName = "BOOK_READ_TBL";
    }

    public void deleteByUserAndBook(String userId, String bookId) throws ParseFailure {
        // Removes the row physically, whatever its DELETE_FLAG, unlike deleteFlagged which only
        // removes rows already marked.
        String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("DELETE FROM "), this.tableName, " WHERE USER_ID=? AND BOOK_ID=? ");
        SQLiteStatement statement = null;

        try {
            statement = this.database.compileStatement(sql);
            bindString(statement, 1, userId);
            bindString(statement, 2, bookId);
            statement.execute();
        } catch (SQLException exception) {
            throw new ParseFailure(0x011A0401, exception);
        } finally {
            // If execute failed and close also fails, the ParseFailure thrown here replaces the
            // one from the catch block, so the cause seen by callers is the close failure.
            try {
                if (null != statement) {
                    statement.close();
                }
            } catch (SQLException exception) {
                throw new ParseFailure(0x011A0401, exception);
            }
        }
    }

    /**
     * The composite primary key means a second insert for the same user and book fails, so callers
     * must choose insert or update, for example by checking findByUserAndBook first.
     */
    public void createTable() throws ParseFailure {
        StringBuilder builder =  CommonUtils.newBuilderOf("CREATE TABLE ");
        String sql = CommonUtils.appendTwoAndBuild(builder, this.tableName,
                "(USER_ID TEXT NOT NULL," +
                        "BOOK_ID TEXT NOT NULL," +
                        "INPUT_DATE TEXT NOT NULL," +
                        "OFFSET TEXT," +
                        "PERCENT_POS TEXT," +
                        "DELETE_FLAG INTEGER DEFAULT 0 NOT NULL," +
                        "CONTENT_TYPE TEXT," +
                        "DEVICE_TYPE TEXT," +
                        "UPDATE_DATE TEXT," +
                        "SYNC_DATE TEXT," +
                        "EXTENSION01 TEXT," +
                        "EXTENSION02 TEXT," +
                        "EXTENSION03 TEXT," +
                        "EXTENSION04 TEXT," +
                        "EXTENSION05 TEXT," +
                        "PRIMARY KEY (USER_ID, BOOK_ID))");
        try {
            // Without IF NOT EXISTS, calling this when the table is already there throws and
            // surfaces as ParseFailure 0x011A0101.
            this.database.execSQL(sql);
        } catch (SQLException exception) {
            throw new ParseFailure(0x011A0101, exception);
        }
    }

    /**
     * Purges every row whose DELETE_FLAG equals BoolFlag.TRUE's code, across all users and books.
     */
    public void deleteFlagged() throws ParseFailure {
        int deleteFlag = BoolFlag.TRUE.getCode();
        String sql  = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("DELETE FROM "), this.tableName, " WHERE DELETE_FLAG=? ");
        SQLiteStatement statement = null;

        try {
            statement = this.database.compileStatement(sql);
            statement.bindLong(1, deleteFlag);
            statement.execute();
        } catch (SQLException exception) {
            throw new ParseFailure(0x011A0901, exception);
        } finally {
            try {
                 if (null != statement) {
                     statement.close();
                 }
            } catch (SQLException exception) {
                throw new ParseFailure(0x011A0901, exception);
            }
        }
    }

    /**
     * Builds SELECT ... FROM table, a space, whereClause, a space, then orderClause. The where
     * text is spliced in as raw SQL, so callers must pass '?' placeholders in it and supply
     * matching values in whereValues, in the same order. An SQLException from the query is not
     * caught here; each finder wraps it with its own code.
     */
    protected ArrayList queryRecords(String[] whereValues, String whereClause, String orderClause) {
        StringBuilder builder = CommonUtils.newBuilderOf(
                "SELECT INPUT_DATE, USER_ID, BOOK_ID, OFFSET, PERCENT_POS, DELETE_FLAG, CONTENT_TYPE, DEVICE_TYPE, UPDATE_DATE, SYNC_DATE," +
                        "EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        CommonUtils.appendFourStrings(builder, this.tableName, " ", whereClause, " ");
        String sql = builder.append(orderClause).toString();
        Cursor cursor = null;

        try {
            // readCursor has to copy everything out before returning, because the finally block
            // closes the cursor as soon as this call ends.
            cursor = this.database.rawQuery(sql, whereValues);
            return readCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Rewrites all fifteen columns of the row matched by the item's own user and book IDs.
     * Positions 16 and 17 reuse those same IDs, so this cannot move a row to a new key; it only
     * overwrites the other fields, and it does nothing if no row matches.
     */
    public void update(ExtendedFormA item) throws ParseFailure {
        String sql = CommonUtils.appendTwoAndBuild(
                CommonUtils.newBuilderOf("UPDATE "), this.tableName, " SET USER_ID=?, BOOK_ID=?, INPUT_DATE=?, OFFSET=?, PERCENT_POS=?, " +
                        "DELETE_FLAG=?, CONTENT_TYPE=?, DEVICE_TYPE=?, UPDATE_DATE=?, SYNC_DATE=?, EXTENSION01=?, EXTENSION02=?, " +
                        "EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE USER_ID=? AND BOOK_ID=?");
        SQLiteStatement statement = null;

        try {
            statement = this.database.compileStatement(sql);
            bindString(statement, 1, item.getUserId());
            bindString(statement, 2, item.getBookId());
            bindString(statement, 3, item.getInputDate());
            bindString(statement, 4, item.getOffset());
            bindString(statement, 5, item.getPercentPos());
            // DELETE_FLAG is the only integer column, so it is bound with bindLong while the rest
            // go through bindString.
            statement.bindLong(6, item.getDeleteFlag());
            bindString(statement, 7, item.getContentType());
            bindString(statement, 8, item.getDeviceType());
            bindString(statement, 9, item.getUpdateDate());
            bindString(statement, 10, item.getSyncDate());
            bindString(statement, 11, item.getExtension01());
            bindString(statement, 12, item.getExtension02());
            bindString(statement, 13, item.getExtension03());
            bindString(statement, 14, item.getExtension04());
            bindString(statement, 15, item.getExtension05());
            bindString(statement, 16, item.getUserId());
            bindString(statement, 17, item.getBookId());

            statement.execute();
        } catch (SQLException exception) {
            throw new ParseFailure(0x011A0301, exception);
        } finally {
            try {
                if (null != statement) {
                    statement.close();
                }
            } catch (SQLException exception) {
                throw new ParseFailure(0x011A0301, exception);
            }
        }
    }

    /**
     * The fifteen placeholders line up with the column list in order; adding a column means
     * changing the list, the VALUES count and the bind positions together.
     */
    public void insert(ExtendedFormA item) throws ParseFailure {
        String sql = CommonUtils.appendTwoAndBuild(
                CommonUtils.newBuilderOf("INSERT INTO "), this.tableName, "(USER_ID, BOOK_ID, INPUT_DATE, OFFSET, PERCENT_POS, DELETE_FLAG, " +
                        "CONTENT_TYPE, DEVICE_TYPE, UPDATE_DATE, SYNC_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05)" +
                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement statement = null;

        try {
            statement = this.database.compileStatement(sql);
            bindString(statement, 1, item.getUserId());
            bindString(statement, 2, item.getBookId());
            bindString(statement, 3, item.getInputDate());
            bindString(statement, 4, item.getOffset());
            bindString(statement, 5, item.getPercentPos());
            statement.bindLong(6, item.getDeleteFlag());
            bindString(statement, 7, item.getContentType());
            bindString(statement, 8, item.getDeviceType());
            bindString(statement, 9, item.getUpdateDate());
            bindString(statement, 10, item.getSyncDate());
            bindString(statement, 11, item.getExtension01());
            bindString(statement, 12, item.getExtension02());
            bindString(statement, 13, item.getExtension03());
            bindString(statement, 14, item.getExtension04());
            bindString(statement, 15, item.getExtension05());

            statement.execute();
        } catch (SQLException exception) {
            throw new ParseFailure(0x011A0201, exception);
        } finally {
            try {
                if (null != statement) {
                    statement.close();
                }
            } catch (SQLException exception) {
                throw new ParseFailure(0x011A0201, exception);
            }
        }
    }

    /**
     * Touches only SYNC_DATE, leaving UPDATE_DATE and every other column as they were.
     */
    public void updateSyncDate(ExtendedFormA item) throws ParseFailure {
        String sql = CommonUtils.appendTwoAndBuild(
                CommonUtils.newBuilderOf("UPDATE "), this.tableName, " SET SYNC_DATE=?  WHERE USER_ID=? AND BOOK_ID=? ");
        SQLiteStatement statement = null;
        try {
            statement = this.database.compileStatement(sql);
            bindString(statement, 1, item.getSyncDate());
            bindString(statement, 2, item.getUserId());
            bindString(statement, 3, item.getBookId());

            statement.execute();
        } catch (SQLException exception) {
            throw new ParseFailure(0x011A0601, exception);
        } finally {
            try {
                if (null != statement) {
                    statement.close();
                }
            } catch (SQLException exception) {
                throw new ParseFailure(0x011A0601, exception);
            }
        }
    }
    
    /**
     * Returns the newest non-deleted row for the user and book, optionally narrowed to a set of
     * content types, or null when nothing matches.
     */
    public ExtendedFormA findFirst(
            String member,
            String id,
            String[] types) throws ParseFailure {
        // Bind order must follow placeholder order in the clause: user, book, each type, then the
        // delete flag. For example, types {"a","b"} give five values: member, id, "a", "b",
        // FALSE's code string.
        ArrayList values = new ArrayList<String>();
        values.add(member);
        values.add(id);
        if (null != types) {
            // A null or empty types array adds no values here and no CONTENT_TYPE filter below, so
            // both cases behave alike.
            Collections.addAll(values, types);
        }
        values.add(BoolFlag.FALSE.getCodeString());

        // Optional filter on the given content types; deleted records are skipped.
        StringBuilder builder =  new StringBuilder();
        if (null != types  &&  0 < types.length) {
            builder.append(" AND ");
            // The fragment from AppUtils must contain exactly types.length placeholders, or the
            // values after the types would shift onto the wrong parameters.
            builder.append(AppUtils.buildWhereClause("CONTENT_TYPE", types.length));
        }
        String whereClause =
                CommonUtils.newBuilderOf(" WHERE USER_ID=? AND BOOK_ID=? ")
                    .append(builder.toString())
                    .append(" AND DELETE_FLAG=? ")
                    .toString();
        ArrayList<ExtendedFormA> listA = null;
        try {
            listA = queryRecords(
                    (String[]) values.toArray(new String[values.size()]),
                    whereClause, " ORDER BY UPDATE_DATE DESC ");
        }
        catch (SQLException exception) {
            throw new ParseFailure(0x011A0701, exception);
        }
        // queryRecords always returns a list, so the only check needed is for emptiness.
        if (listA.isEmpty()) {
            return null;
        }
        // Rows come sorted by UPDATE_DATE descending, so index 0 is the most recently updated
        // match.
        return listA.get(0);
    }

    /**
     * Reads total rows into ExtendedFormA objects, appending to the list returned by
     * CommonUtils.cursorToList and moving the cursor forward once per row. Reading starts from
     * whatever row that call leaves the cursor on.
     */
    protected ArrayList readCursor(Cursor cursor) {
        ArrayList<ExtendedFormA> records = CommonUtils.cursorToList(cursor);
        int total = cursor.getCount();
        for (int index = 0; total > index; ++index) {
            ExtendedFormA item = new ExtendedFormA();
            // Column positions are looked up by name on each row, so this keeps working if the
            // SELECT list order in queryRecords changes.
            item.setInputDate(getStringOrNull(cursor, cursor.getColumnIndex("INPUT_DATE")));
            item.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
            item.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
            item.setOffset(getStringOrNull(cursor, cursor.getColumnIndex("OFFSET")));
            item.setPercentPos(getStringOrNull(cursor, cursor.getColumnIndex("PERCENT_POS")));
            // DELETE_FLAG is read as an integer to match the bindLong used when writing it.
            item.setDeleteFlag(getIntOrNull(cursor, cursor.getColumnIndex("DELETE_FLAG")));
            item.setContentType(getStringOrNull(cursor, cursor.getColumnIndex("CONTENT_TYPE")));
            item.setDeviceType(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_TYPE")));
            item.setUpdateDate(getStringOrNull(cursor, cursor.getColumnIndex("UPDATE_DATE")));
            item.setSyncDate(getStringOrNull(cursor, cursor.getColumnIndex("SYNC_DATE")));
            item.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01")));
            item.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02")));
            item.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03")));
            item.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04")));
            item.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05")));

            records.add(item);
            cursor.moveToNext();
        }
        return records;
    }

    /**
     * Unlike findFirst, this does not filter on DELETE_FLAG, so a row marked deleted is still
     * returned. The primary key allows at most one match, so the ORDER BY does not change the
     * result.
     */
    public ExtendedFormA findByUserAndBook(String userId, String bookId) throws ParseFailure {
        ArrayList values = new ArrayList<String>();
        values.add(userId);
        values.add(bookId);

        String whereClause = " WHERE USER_ID=? AND BOOK_ID=? ";
        ArrayList<ExtendedFormA> listA = null;
        try {
            listA = queryRecords(
                    (String[]) values.toArray(new String[values.size()]),
                    whereClause, " ORDER BY UPDATE_DATE DESC ");
        }
        catch (SQLException exception) {
            throw new ParseFailure(0x011A0501, exception);
        }
        if (listA.isEmpty()) {
            return null;
        }
        return listA.get(0);
    }

    /**
     * Takes no ordering; with at most one row per key, the first element is the only possible
     * match.
     */
    public ExtendedFormA findByUserBookAndSyncDate(String userId, String bookId) throws ParseFailure {
        ArrayList values = new ArrayList<String>();
        values.add(userId);
        values.add(bookId);
        // Matches the record whose SYNC_DATE is still empty.
        values.add("");

        String whereClause = " WHERE USER_ID=? AND BOOK_ID=? AND SYNC_DATE=? ";
        ArrayList<ExtendedFormA> listA = null;
        try {
            listA = queryRecords(
                    (String[]) values.toArray(new String[values.size()]),
                    whereClause, "");
        }
        catch (SQLException exception) {
            // Each finder uses its own error code, so a ParseFailure shows which lookup failed.
            throw new ParseFailure(0x011A0801, exception);
        }
        if (listA.isEmpty()) {
            return null;
        }
        return listA.get(0);
    }

}
