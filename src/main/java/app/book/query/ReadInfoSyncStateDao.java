/*
 * Keeps one sync row per user and book pair in READ_INFO_SYNC_STATE_TBL, holding SYNC_DATE and
 * five text extension columns. createTable makes USER_ID and BOOK_ID the composite primary key,
 * which the delete, update and find methods all filter on. Writes use compiled statements that are
 * closed in finally blocks. Reads go through queryWithClause, which runs the select and hands the
 * cursor to readEntries to copy rows into TagRecord objects. Each public method wraps an
 * SQLException in a ParseFailure with its own code.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.TagRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * The Class ReadInfoSyncStateDao.
 */
public class ReadInfoSyncStateDao extends BaseTable {

    /**
     * Instantiates a new read info sync state dao.
     */
    public ReadInfoSyncStateDao(final SQLiteDatabase db) {
        super(db);
        // Every SQL string in this class is built from tableName, so this value chooses the table
        // for all of them.
        this.tableName = "READ_INFO_SYNC_STATE_TBL";
    }

    /**
     * Delete by user and book.
     *
     */
    public void deleteByUserAndBook(
        final String userId,
        final String bookId)
        throws ParseFailure {
        // Both key columns are matched, so at most one row is removed; if none matches, the
        // statement runs without error.
        try {
            final String sql = "DELETE FROM " + tableName + " WHERE USER_ID=? AND BOOK_ID=?";
            SQLiteStatement stmt = null;
            try {
                stmt = database.compileStatement(sql);
                bindString(stmt, 1, userId);
                bindString(stmt, 2, bookId);
                stmt.execute();
            } finally {
                if (stmt != null){
                    stmt.close();
                }
            }
        } catch(final SQLException e) {
            throw new ParseFailure(18809857, e);
        }
     }

    /**
     * Creates the table.
     *
     * @throws ParseFailure if the statement fails
     */
    public void createTable()
        throws ParseFailure {
        try {
            // A plain CREATE TABLE raises an SQLException if the table already exists, which
            // surfaces here as a ParseFailure. The composite primary key makes a second insert for
            // the same user and book pair fail the same way.
            final String sql = "CREATE TABLE " + tableName
                    + "(USER_ID TEXT NOT NULL,BOOK_ID TEXT NOT NULL,SYNC_DATE TEXT,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (USER_ID, BOOK_ID))";
            database.execSQL(sql);
        } catch(final SQLException e) {
            throw new ParseFailure(18809089, e);
        }
    }

    /* (non-Javadoc)
     * @see app.book.query.BaseTable#queryWithClause(
     *  java.lang.String[], java.lang.String, java.lang.String)
     */
    protected ArrayList queryWithClause(
        final String[] selectionArgs,
        final String whereClause,
        final String orderBy) {
        // whereClause and orderBy are appended as raw SQL after the table name, with single spaces
        // between them. Only selectionArgs are bound, and they must follow the placeholder order
        // in whereClause. SQLException is not caught here, so callers must wrap it.
        final StringBuilder builder =
            CommonUtils.newBuilderOf("SELECT USER_ID, BOOK_ID, SYNC_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        CommonUtils.appendFourStrings(builder,
                tableName,
                " ",
                whereClause,
                " ");
        final String sql = builder.append(orderBy).toString();

        Cursor cursor = null;
        try {
            // readEntries finishes copying before the finally closes the cursor, so the returned
            // list does not depend on it.
            cursor = database.rawQuery(sql, selectionArgs);
            return readEntries(cursor);
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Update.
     *
     * @param    record TagRecord
     */
    public void update(
        final TagRecord record)
        throws ParseFailure {
        try {
            // Parameters 1-2 and 9-10 both come from getUserId and getBookId, so the key columns are
            // rewritten with their own values and the key never changes. If no row matches,
            // nothing is updated and no error is raised.
            final String sql = "UPDATE " + tableName
                    + " SET USER_ID=?, BOOK_ID=?, SYNC_DATE=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE USER_ID=? AND BOOK_ID=?";
            SQLiteStatement stmt = null;
            try {
                // The statement is compiled on each call and closed in the finally block even when
                // a bind or execute throws.
                stmt = database.compileStatement(sql);
                bindString(stmt, 1, record.getUserId());
                bindString(stmt, 2, record.getBookId());
                bindString(stmt, 3,  record.getSyncDate());
                bindString(stmt, 4, record.getExtension01());
                bindString(stmt, 5, record.getExtension02());
                bindString(stmt, 6, record.getExtension03());
                bindString(stmt, 7, record.getExtension04());
                bindString(stmt, 8, record.getExtension05());
                bindString(stmt, 9, record.getUserId());
                bindString(stmt, 10, record.getBookId());
                stmt.execute();
            } finally {
                if (stmt != null){
                    stmt.close();
                }
            }
        } catch(final SQLException e) {
            throw new ParseFailure(18809601, e);
        }
    }

    /**
     * Insert.
     *
     * @param    record TagRecord
     */
    public void insert(
        final TagRecord record)
        throws ParseFailure {
        try {
            // All eight columns are bound by position in the order of the column list. A pair that
            // already exists violates the primary key, and the resulting SQLException becomes a
            // ParseFailure.
            final String sql = "INSERT INTO " + tableName
                    + "(USER_ID, BOOK_ID, SYNC_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement stmt = null;
            try {
                stmt = database.compileStatement(sql);
                bindString(stmt, 1, record.getUserId());
                bindString(stmt, 2, record.getBookId());
                bindString(stmt, 3,  record.getSyncDate());
                bindString(stmt, 4, record.getExtension01());
                bindString(stmt, 5, record.getExtension02());
                bindString(stmt, 6, record.getExtension03());
                bindString(stmt, 7, record.getExtension04());
                bindString(stmt, 8, record.getExtension05());
                stmt.execute();
            } finally {
                if (stmt != null){
                    stmt.close();
                }
            }
        } catch(final SQLException e) {
            throw new ParseFailure(18809345, e);
        }
    }

    /* (non-Javadoc)
     * @see app.book.query.BaseTable#readEntries(android.database.Cursor)
     */
    protected ArrayList readEntries(final Cursor c) {
        // One TagRecord per cursor row is appended to the list from CommonUtils.cursorToList. The
        // loop reads the current row and advances with moveToNext, getCount times, without moving
        // to the first row itself.
        ArrayList result = CommonUtils.cursorToList(c);
        final int count = c.getCount();
        for (int i = 0; i < count; i++){
            final TagRecord record = new TagRecord();
            // The setters follow the column order USER_ID through EXTENSION05, the same order
            // insert and update bind.
            record.setUserId(getStringOrNull(c, c.getColumnIndex("USER_ID")));
            record.setBookId(getStringOrNull(c, c.getColumnIndex("BOOK_ID")));
            record.setSyncDate(getStringOrNull(c, c.getColumnIndex("SYNC_DATE")));
            record.setExtension01(getStringOrNull(c, c.getColumnIndex("EXTENSION01")));
            record.setExtension02(getStringOrNull(c, c.getColumnIndex("EXTENSION02")));
            record.setExtension03(getStringOrNull(c, c.getColumnIndex("EXTENSION03")));
            record.setExtension04(getStringOrNull(c, c.getColumnIndex("EXTENSION04")));
            record.setExtension05(getStringOrNull(c, c.getColumnIndex("EXTENSION05")));
            result.add(record);
            c.moveToNext();
        }
        return result;
    }


    /**
     * Find by user and book.
     *
     */
    public TagRecord findByUserAndBook(
        final String userId,
        final String bookId)
        throws ParseFailure {
        try {
            // The arguments follow the placeholder order in the where clause: user id first, then
            // book id.
            final ArrayList<String> whereArgs = new ArrayList<String>();
            whereArgs.add(userId);
            whereArgs.add(bookId);
            ArrayList result = this.queryWithClause(
                 whereArgs.toArray(new String[whereArgs.size()]),
                 " WHERE USER_ID=? AND BOOK_ID=? ",
                 ""
             );
            // The primary key allows at most one match, so the first element is the only one; null
            // means no row exists for the pair.
            if (result.isEmpty()){
                return null;
            } else {
                return (TagRecord)result.get(0);
            }
        } catch (final SQLException e){
            // queryWithClause lets SQLException propagate, so it is caught and wrapped here.
            throw new ParseFailure(18810113, e);
        }
    }

}
