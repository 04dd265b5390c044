/*
 * Gives each settings table a shared load, save, delete and existence check keyed by the
 * _content_id column. Subclasses supply the table name, the mapping between a settings object and
 * ContentValues, and the columns an older schema may lack. load and save first bring the table up
 * to date through migrateRow, which hands a cursor to addMissingColumns so the subclass can add
 * any absent columns. All database access goes through the McBookDatabase singleton.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public abstract class BaseTable {
    protected abstract ContentValues toValues(final String contentId, final Object preferences);

    protected abstract String getTableName();

    protected abstract void readInto(final Cursor cursor, final Object preferences);

    private boolean migrateRow(final Context context, final String contentId) {
        McBookDatabase db = McBookDatabase.getInstance(context);
        String whereClause = "_content_id = ?";
        // String.valueOf on a null id yields the text "null", so a null id matches rows stored
        // under that text.
        String[] whereArgs = { String.valueOf(contentId) };
        Cursor cursor = db.query(getTableName(), null, whereClause, whereArgs, null);
        if (cursor == null) {
            return false;
        }

        // The cursor position does not matter to addMissingColumns, which only checks column
        // names. This works even when no row matches the id.
        cursor.moveToFirst();
        boolean updated = addMissingColumns(context, cursor);
        cursor.close();
        return updated;
    }

    protected abstract boolean addMissingColumns(final Context context, final Cursor cursor);

    public boolean deleteRow(final Context context, final String contentId) {
        McBookDatabase db = McBookDatabase.getInstance(context);
        String whereClause = "_content_id = ?";
        String[] whereArgs = { String.valueOf(contentId) };
        return db.delete(getTableName(), whereClause, whereArgs) > 0;
    }

    public boolean load(final Context context, final String contentId, final Object preferences) {
        McBookDatabase db = McBookDatabase.getInstance(context);

        // Columns are added before the real query so the cursor below includes them and readInto
        // does not miss newly added fields.
        migrateRow(context, contentId);

        Cursor cursor = null;
        try {
            String whereClause = "_content_id = ?";
            String[] whereArgs = { String.valueOf(contentId) };
            cursor = db.query(getTableName(), null, whereClause, whereArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                return false;
            }

            cursor.moveToFirst();

            readInto(cursor, preferences);

            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void save(final Context context, final String contentId, final Object preferences) {
        McBookDatabase db = McBookDatabase.getInstance(context);
        ContentValues values = toValues(contentId, preferences);
        String whereClause = "_content_id = ?";
        String[] whereArgs = { String.valueOf(contentId) };
        // Stays 0 when the update throws and no retry succeeds, which sends the save to insert.
        int rowCount = 0;
        try {
            rowCount = db.update(getTableName(), values, whereClause, whereArgs);
        } catch (Exception e) {
            // The update is retried once, and only if migration actually added columns. Otherwise
            // the row count stays 0 and the values are inserted as a new row.
            if (migrateRow(context, contentId)) {
                try {
                    rowCount = db.update(getTableName(), values, whereClause, whereArgs);
                } catch (Exception e2) {
                }
            }
        }
        // Zero rows means no row had this id yet, for example on the first save for an id, so a
        // new row is inserted. A later save for the same id updates that row.
        if (rowCount == 0) {
            db.insert(getTableName(), null, values);
        }
    }

    public boolean exists(final Context context, final String contentId) {
        McBookDatabase db = McBookDatabase.getInstance(context);
        Cursor cursor = null;
        try {
            String whereClause = "_content_id = ?";
            String[] whereArgs = { String.valueOf(contentId) };
            cursor = db.query(getTableName(), null, whereClause, whereArgs, null);
            if (cursor == null) {
                return false;
            }

            return (cursor.getCount() != 0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
