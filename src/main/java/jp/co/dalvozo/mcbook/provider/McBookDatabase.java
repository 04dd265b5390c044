/*
 * Holds one process-wide pair of SQLite handles, one writable and one readable. Both are opened on
 * the first getInstance call and shared by every table class through thin update, delete, insert
 * and query wrappers. Writes go through the writable handle and queries through the readable one.
 * Opening also adds any missing columns to the two settings tables, and addColumn is the single
 * place that issues ALTER TABLE ADD COLUMN.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class McBookDatabase {
    private static final String DATABASE_NAME = "mor_mcbook";
    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;
    private static McBookDatabase instance = new McBookDatabase();

    public static synchronized McBookDatabase getInstance(final Context context) {
        // The handles are assigned before ensureColumns runs because that call re-enters
        // getInstance. With both handles set, the nested call returns at once instead of opening
        // them again, and the synchronized lock lets the same thread re-enter.
        if (writableDatabase == null || readableDatabase == null) {
            DatabaseHelper dbHelper = new DatabaseHelper(context, DATABASE_NAME, true);
            if (writableDatabase == null) {
                writableDatabase = dbHelper.getWritableDatabase();
            }
            if (readableDatabase == null) {
                readableDatabase = dbHelper.getReadableDatabase();
            }

            ContentSettingsTable.ensureColumns(context);
            CommonSettingsTable.ensureColumns(context);
        }
        return instance;
    }

    public static int getVersion() {
        // Fixed schema version; ContentSettingsTable.upgrade adds its columns for versions below
        // 2.
        return 2;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return writableDatabase.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return writableDatabase.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return writableDatabase.insert(table, nullColumnHack, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // No GROUP BY or HAVING is passed, so callers can only filter and sort.
        return readableDatabase.query(table, columns, selection, selectionArgs, null, null, sortOrder);
    }

    public SQLiteDatabase getReadableDatabase() {
        return readableDatabase;
    }

    void ensureColumns(final Context context, final String tableName, final ColumnDefinition[] columns) {
        Cursor cursor = readableDatabase.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int colname = cursor.getColumnIndexOrThrow("name");
            boolean[] skipColumns = new boolean[columns.length];
            while (cursor.moveToNext()) {
                String name = cursor.getString(colname);
                for (int i = 0; i < columns.length; ++i) {
                    if (TextUtils.equals(name, columns[i].name)) {
                        skipColumns[i] = true;
                    }
                }
            }
            // Only columns not marked as present are added, so calling this again on an up-to-date
            // table does nothing.
            for (int i = 0; i < columns.length; ++i) {
                if (skipColumns[i])
                    continue;
                addColumn(tableName, columns[i].name, columns[i].type, columns[i].defaultValue);
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
    }

    public void addColumn(final String table, final String column, final String type, final String defaultValue) {
        try {
            // A non-null default becomes DEFAULT followed by the value in double quotes. A null
            // default adds the column with no DEFAULT clause.
            writableDatabase.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + (defaultValue != null ? " DEFAULT \"" + defaultValue + "\"" : ""));
        } catch (Exception e) {
        }
    }

    @Override
    protected void finalize() {
        if (writableDatabase != null && writableDatabase.isOpen()) {
            writableDatabase.close();
        }
        if (readableDatabase != null && readableDatabase.isOpen()) {
            readableDatabase.close();
        }
    }

}
