/*
 * Persists book metadata (Content) in the contents table, one row per content id, through static
 * methods that need no instance. saveContent updates the row for an id and inserts one when none
 * exists. It stamps the update date on every save and the registration date only on the first.
 * loadContent reads the same columns back into a new Content, and deleteContent removes the rows
 * for an id. Several columns hold fields other than their names suggest, and both methods use the
 * same mapping, so values round-trip.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import jp.co.dalvozo.mcbook.preferences.Content;

public final class ContentsTable {
    static {
        CursorUtils.buildContentUri("contents");
    }

    public static String createTableSql() {
        // @formatter:off
        return "CREATE TABLE IF NOT EXISTS contents (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_content_id TEXT," +
                "_revision TEXT," +
                "_title TEXT," +
                "_title_ruby TEXT," +
                "_author1 TEXT," +
                "_author1_ruby TEXT," +
                "_author2 TEXT," +
                "_author2_ruby TEXT," +
                "_publisher TEXT," +
                "_publisher_ruby TEXT," +
                "_keyword TEXT," +
                "_target TEXT," +
                "_genre TEXT," +
                "_cover INTEGER," +
                "_thumbnail INTEGER," +
                "_update_date INTEGER," +
                "_registration_date INTEGER" +
                ");";
        // @formatter:on
    }

    public static boolean deleteContent(final Context context, final String contentId) {
        String whereClause = "_content_id = ?";
        String[] whereArgs = { String.valueOf(contentId) };
        McBookDatabase db = McBookDatabase.getInstance(context);
        // True when at least one row was removed; false when nothing matched.
        return db.delete("contents", whereClause, whereArgs) != 0;
    }

    public static boolean saveContent(final Context context, final String contentId, final Content content) {
        ContentValues values = new ContentValues();
        values.put("_content_id", contentId);
        values.put("_revision", content.getRevision());
        values.put("_title", content.getTitle());
        values.put("_title_ruby", content.getTitleKana());
        values.put("_author1", content.getAuthor());
        values.put("_author1_ruby", content.getAuthorKana());
        // Publisher data goes into the _author2 columns, series into the _publisher columns, genre
        // into _target and note into _genre. loadContent reads them back by the same mapping.
        values.put("_author2", content.getPublisher());
        values.put("_author2_ruby", content.getPublisherKana());
        values.put("_publisher", content.getSeries());
        values.put("_publisher_ruby", content.getSeriesKana());
        values.put("_keyword", content.getKeywords());
        values.put("_target", content.getGenre());
        values.put("_genre", content.getNote());
        // Booleans are put as Boolean values, which SQLite keeps as 1 or 0, so loadContent checks
        // for == 1.
        values.put("_cover", content.isCover());
        values.put("_thumbnail", content.isThumbnail());
        // Milliseconds since the epoch, the same unit loadContent passes to new Date.
        long updateDate = new Date().getTime();
        values.put("_update_date", updateDate);

        String whereClause = "_content_id = ?";
        String[] whereArgs = { String.valueOf(contentId) };
        McBookDatabase db = McBookDatabase.getInstance(context);
        // Zero updated rows means the id is new, so the registration date gets the same timestamp
        // and a row is inserted. For example, a first save at time T stores both dates as T, and a
        // later save at T2 updates only _update_date, leaving the registration date at T.
        if (db.update("contents", values, whereClause, whereArgs) == 0) {
            values.put("_registration_date", updateDate);
            // insert returns -1 on failure, so this reports whether the new row was written.
            return db.insert("contents", null, values) != -1;
        }

        return true;
    }

    public static Content loadContent(final Context context, final String contentId) {
        String whereClause = "_content_id = ?";
        String[] whereArgs = { String.valueOf(contentId) };
        McBookDatabase db = McBookDatabase.getInstance(context);
        Cursor cursor = db.query("contents", null, whereClause, whereArgs, null);

        if (cursor == null)
            return null;

        // No row for the id yields null, and the cursor is closed first.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        Content content = new Content();
        content.setRevision(CursorUtils.getString(cursor, "_revision"));
        content.setTitle(CursorUtils.getString(cursor, "_title"));
        content.setTitleKana(CursorUtils.getString(cursor, "_title_ruby"));
        content.setAuthor(CursorUtils.getString(cursor, "_author1"));
        content.setAuthorKana(CursorUtils.getString(cursor, "_author1_ruby"));
        content.setPublisher(CursorUtils.getString(cursor, "_author2"));
        content.setPublisherKana(CursorUtils.getString(cursor, "_author2_ruby"));
        content.setSeries(CursorUtils.getString(cursor, "_publisher"));
        content.setSeriesKana(CursorUtils.getString(cursor, "_publisher_ruby"));
        content.setKeywords(CursorUtils.getString(cursor, "_keyword"));
        content.setGenre(CursorUtils.getString(cursor, "_target"));
        content.setNote(CursorUtils.getString(cursor, "_genre"));
        content.setCover(CursorUtils.getInt(cursor, "_cover") == 1);
        content.setThumbnail(CursorUtils.getInt(cursor, "_thumbnail") == 1);
        // Both dates are rebuilt from the stored millisecond values.
        content.setUpdateDate(new Date(CursorUtils.getLong(cursor, "_update_date")));
        content.setRegistrationDate(new Date(CursorUtils.getLong(cursor, "_registration_date")));

        cursor.close();

        return content;
    }
}
