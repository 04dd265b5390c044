/*
 * Base for the table readers. It holds the open database and the table name each subclass sets in
 * its constructor, and offers column readers that tolerate absent columns.
 */
package app.cache.storage.table;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable {
    protected SQLiteDatabase database;

    protected String tableName;

    public BaseTable(SQLiteDatabase database) {
        this.database = database;
        this.tableName = "";
    }

    /**
     * A negative index, which Cursor.getColumnIndex returns for a missing column, yields -1
     * without touching the cursor.
     */
    protected int getIntOrDefault(Cursor cursor, int index) {
        int value;

        if (index < 0) {
            value = -1;
        } else {
            value = cursor.getInt(index);
        }

        return value;
    }

    /**
     * Runs COUNT(*) only to see whether a query on the table succeeds. The cursor is closed
     * unread, and any SQLException means false.
     */
    public boolean isTableReadable() {
        boolean readable = true;
        String sqlStatement = "SELECT COUNT(*) FROM " + tableName;

        try {
            Cursor cursor = database.rawQuery(sqlStatement, null);

            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            readable = false;
        }
        return readable;
    }

    /**
     * Follows the same rule as getIntOrDefault, but gives null for a missing column.
     */
    protected String getStringOrNull(Cursor cursor, int index) {
        String value;

        if (index < 0) {
            value = null;
        } else {
            value = cursor.getString(index);
        }

        return value;
    }
}
