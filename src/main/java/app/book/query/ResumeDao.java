/*
 * Keeps one resume row per user and book pair in RESUME_TBL. Each row holds a device id, a content
 * modified date, three integer counters defaulting to 0 and five text extension columns.
 * createTable makes USER_ID and BOOK_ID the composite primary key that delete, update and find
 * filter on. Writes compile, bind and execute a statement and close it in a finally block, while
 * reads go through queryWithClause into readEntries, which fills MetricRecord objects.
 * SQLException becomes a ParseFailure with a per-method code, and deleteByUserAndBook rethrows
 * that failure through sneakyThrow without declaring it.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.MetricRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * The Class ResumeDao.
 */
public class ResumeDao extends BaseTable {

    public ResumeDao(final SQLiteDatabase db) {
        super(db);
        // All SQL in this class is built from tableName.
        this.tableName = "RESUME_TBL";
    }

    /**
     * Delete by user and book.
     *
     */
    public void deleteByUserAndBook(
        final String userId,
        final String bookId) {
        // The outer catch takes every Throwable, including the ParseFailure created below, and
        // rethrows the same object through sneakyThrow. Callers therefore receive it even though
        // this method declares no checked exceptions.
        try {
            try {
                // Both key columns are matched, so at most one row is removed; no match is not an
                // error.
                final String sql = "DELETE FROM " + tableName + " WHERE USER_ID=? AND BOOK_ID=?";
                SQLiteStatement stmt = null;
                try {
                    stmt = database.compileStatement(sql);
                    bindString(stmt, 1, userId);
                    bindString(stmt, 2, bookId);
                    stmt.execute();
                } finally {
                    if (stmt != null) {
                        stmt.close();
                    }
                }
            } catch(final SQLException e) {
                throw new ParseFailure(18875393, e);
            }
        } catch (final Throwable thrown) {
            // sneakyThrow never returns; the throw keyword here only tells the compiler that the
            // method ends at this point.
            throw sneakyThrow(thrown);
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
            // The NOT NULL DEFAULT 0 counters read back as 0 rather than NULL when a row is
            // inserted without them. A repeated CREATE TABLE, or a duplicate user and book pair on
            // insert, raises an SQLException that becomes a ParseFailure.
            final String sql = "CREATE TABLE " + tableName
                    + "(USER_ID TEXT NOT NULL,BOOK_ID TEXT NOT NULL,DEVICE_ID TEXT,CONTENT_MODIFIED_DATE TEXT,CONTENT_DATA_NO INTEGER DEFAULT 0 NOT NULL,CONTENT_SAVE_BYTE INTEGER DEFAULT 0 NOT NULL,TOTAL_SAVE_BYTE INTEGER DEFAULT 0 NOT NULL,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (USER_ID, BOOK_ID))";
            database.execSQL(sql);
        } catch(final SQLException e) {
            throw new ParseFailure(18874625, e);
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
        // The column list order matches the setters in readEntries. whereClause and orderBy are
        // appended as raw SQL and only selectionArgs are bound; SQLException is left to the
        // caller.
        final StringBuilder builder =
            CommonUtils.newBuilderOf("SELECT USER_ID, BOOK_ID, DEVICE_ID, CONTENT_MODIFIED_DATE, CONTENT_DATA_NO, CONTENT_SAVE_BYTE, TOTAL_SAVE_BYTE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        CommonUtils.appendFourStrings(builder,
                tableName,
                " ",
                whereClause,
                " ");
        final String sql = builder.append(orderBy).toString();
        Cursor cursor = null;
        try {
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
     * @param    record MetricRecord
     */
    public void update(
        final MetricRecord record)
        throws ParseFailure {
        try {
            // Parameters 13 and 14 repeat the ids bound at 1 and 2, so the key columns are
            // rewritten with their own values and only the other columns change. If no row
            // matches, nothing is updated and no error is raised.
            final String sql = "UPDATE " + tableName
                    + " SET USER_ID=?, BOOK_ID=?, DEVICE_ID=?, CONTENT_MODIFIED_DATE=?, CONTENT_DATA_NO=?, CONTENT_SAVE_BYTE=?, TOTAL_SAVE_BYTE=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE USER_ID=? AND BOOK_ID=?";
            SQLiteStatement stmt = null;
            try {
                stmt = database.compileStatement(sql);
                bindString(stmt, 1, record.getUserId());
                bindString(stmt, 2, record.getBookId());
                bindString(stmt, 3,  record.getDeviceId());
                bindString(stmt, 4, record.getContentModifiedDate());
                // The three counters are bound as integers with bindLong, while every other column
                // goes through bindString.
                stmt.bindLong(5, record.getContentDataNo());
                stmt.bindLong(6, record.getContentSaveByte());
                stmt.bindLong(7, record.getTotalSaveByte());
                bindString(stmt, 8, record.getExtension01());
                bindString(stmt, 9, record.getExtension02());
                bindString(stmt, 10, record.getExtension03());
                bindString(stmt, 11, record.getExtension04());
                bindString(stmt, 12, record.getExtension05());
                bindString(stmt, 13, record.getUserId());
                bindString(stmt, 14, record.getBookId());
                stmt.execute();
            } finally {
                if (stmt != null){
                    stmt.close();
                }
            }
        } catch(final SQLException e) {
            throw new ParseFailure(18875137, e);
        }
    }

    /**
     * Insert.
     *
     * @param    record MetricRecord
     */
    public void insert(
        final MetricRecord record)
        throws ParseFailure {
        try {
            // Twelve values are bound in the order of the column list; a duplicate key makes
            // execute fail.
            final String sql = "INSERT INTO " + tableName
                    + "(USER_ID, BOOK_ID, DEVICE_ID, CONTENT_MODIFIED_DATE, CONTENT_DATA_NO, CONTENT_SAVE_BYTE, TOTAL_SAVE_BYTE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement stmt = null;
            try {
                stmt = database.compileStatement(sql);
                bindString(stmt, 1, record.getUserId());
                bindString(stmt, 2, record.getBookId());
                bindString(stmt, 3,  record.getDeviceId());
                bindString(stmt, 4, record.getContentModifiedDate());
                stmt.bindLong(5, record.getContentDataNo());
                stmt.bindLong(6, record.getContentSaveByte());
                stmt.bindLong(7, record.getTotalSaveByte());
                bindString(stmt, 8, record.getExtension01());
                bindString(stmt, 9, record.getExtension02());
                bindString(stmt, 10, record.getExtension03());
                bindString(stmt, 11, record.getExtension04());
                bindString(stmt, 12, record.getExtension05());
                stmt.execute();
            } finally {
                if (stmt != null){
                    stmt.close();
                }
            }
        } catch(final SQLException e) {
            throw new ParseFailure(18874881, e);
        }
    }

    /* (non-Javadoc)
     * @see app.book.query.BaseTable#readEntries(android.database.Cursor)
     */
    protected ArrayList readEntries(final Cursor c) {
        // One MetricRecord per cursor row is appended to the list from CommonUtils.cursorToList.
        // The loop reads the current row and moveToNext advances the cursor, getCount times.
        ArrayList result = CommonUtils.cursorToList(c);
        final int count = c.getCount();
        for (int i = 0; i < count; i++){
            final MetricRecord record = new MetricRecord();
            record.setUserId(getStringOrNull(c, c.getColumnIndex("USER_ID")));
            record.setBookId(getStringOrNull(c, c.getColumnIndex("BOOK_ID")));
            record.setDeviceId(getStringOrNull(c, c.getColumnIndex("DEVICE_ID")));
            record.setContentModifiedDate(getStringOrNull(c, c.getColumnIndex("CONTENT_MODIFIED_DATE")));
            // The integer counters are read with getIntOrNull, matching their INTEGER column type.
            record.setContentDataNo(getIntOrNull(c, c.getColumnIndex("CONTENT_DATA_NO")));
            record.setContentSaveByte(getIntOrNull(c, c.getColumnIndex("CONTENT_SAVE_BYTE")));
            record.setTotalSaveByte(getIntOrNull(c, c.getColumnIndex("TOTAL_SAVE_BYTE")));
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
    public MetricRecord findByUserAndBook(
        final String userId,
        final String bookId)
        throws ParseFailure {
        try {
            // The placeholder order in the where clause is user id, then book id.
            final ArrayList<String> whereArgs = new ArrayList<String>();
            whereArgs.add(userId);
            whereArgs.add(bookId);
            ArrayList result = this.queryWithClause(
                 whereArgs.toArray(new String[whereArgs.size()]),
                 " WHERE USER_ID=? AND BOOK_ID=? ",
                 ""
             );
            // The composite primary key allows at most one match; null means the pair has no
            // resume row.
            if (result.isEmpty()) {
                return null;
            } else {
                return (MetricRecord)result.get(0);
            }
        } catch (final SQLException e) {
            throw new ParseFailure(18875649, e);
        }
    }

    /**
     * Rethrows the given throwable unchanged without the caller having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable object is thrown as it
        // is. At the call site T is inferred as an unchecked type, which is why no throws clause
        // is required.
        throw (T) thrown;
    }

}
