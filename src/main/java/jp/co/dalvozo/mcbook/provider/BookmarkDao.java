/*
 * Stores reading positions for content in a single bookmarks table, keyed by content id and sub
 * content id. Type 1 rows are user bookmarks and type 0 rows are the last reading position. Saves
 * try an update first and insert when no row matched. User bookmarks are matched by their
 * registration time, last positions by content, sub content and type alone. Loads read rows back
 * into Bookmark objects through CursorUtils, and all work goes through the McBookDatabase
 * singleton obtained from the given Context.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import jp.co.dalvozo.mcbook.preferences.Bookmark;

public final class BookmarkDao
{
    static {
        // Runs once when the class is loaded; its return value is not kept.
        CursorUtils.buildContentUri("bookmarks");
    }

    /**
     * With isLastpos false, only type 1 rows of contentId are deleted. With true, every row of
     * contentId goes, both types and every sub content id. Returns the deleted row count, which is
     * 0 when none matched.
     */
    public static int deleteBookmarks(Context context, String contentId, boolean isLastpos)
    {
        String where = null;
        if (!isLastpos) {
            where = String.format("%s = ? AND %s = %d",
                    "_content_id",
                    "type",
                    1
            );
        } else {
            where = String.format("%s = ?",
                    "_content_id"
            );
        }
        int result = McBookDatabase.getInstance(context).delete(
                "bookmarks",
                where,
                new String[] { contentId });
        return result;
    }

    public static String getCreateTableSql()
    {
        // A freshly created table already has _color and _viewer_version; upgradeTable adds those
        // two columns only to tables from before version 2.
        return "CREATE TABLE IF NOT EXISTS bookmarks ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "_content_id TEXT,"
        + "_sub_content_id TEXT,"
        + "type INTEGER,"
        + "_position INTEGER,"
        + "_color INTEGER,"
        + "_label TEXT,"
        + "_update_date INTEGER,"
        + "_registration_date INTEGER,"
        + "_viewer_version INTEGER"
        + ");";
    }

    /**
     * Returns the type 1 rows for the content and sub content as a raw list of Bookmark, oldest
     * registration first. When the cursor is null or empty it returns null rather than an empty
     * list, so callers must check for null.
     */
    public static ArrayList queryBookmarks(final Context context, final String contentId, final String subContentId)
    {
        final String where = String.format("%s = ? AND %s = ? AND %s = %d",
                "_content_id",
                "_sub_content_id",
                "type",
                1
        );
        final McBookDatabase database = McBookDatabase.getInstance(context);
        final Cursor cursor = database.getReadableDatabase().query(
                "bookmarks",
                null,
                where,
                new String[] { contentId, subContentId },
                null,
                null,
                "_registration_date"
        );
        if (cursor == null){
            return null;
        }
        if (cursor.getCount() == 0){
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        final ArrayList bookmarks = new ArrayList();
        while (!cursor.isAfterLast()){
            final Bookmark bookmark = new Bookmark();
            // Sub content id and type are not read back, so each Bookmark carries only position,
            // label, color, the two dates and viewer version.
            bookmark.setPosition(CursorUtils.getInt(cursor, "_position"));
            bookmark.setLabel(CursorUtils.getString(cursor, "_label"));
            bookmark.setColor(CursorUtils.getInt(cursor, "_color"));
            bookmark.setUpdateDate(new Date(CursorUtils.getLong(cursor, "_update_date")));
            bookmark.setRegistrationDate(new Date(CursorUtils.getLong(cursor, "_registration_date")));
            bookmark.setViewerVersion(CursorUtils.getInt(cursor, "_viewer_version"));
            bookmarks.add(bookmark);
            cursor.moveToNext();
        }
        cursor.close();
        return bookmarks;
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Databases older than version 2 get the two later columns. Existing rows receive the old
        // version number as their viewer version, for example 1 when upgrading from version 1.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE bookmarks ADD _color INTEGER AFTER _position DEFAULT 16525609;");
            db.execSQL("ALTER TABLE bookmarks ADD _viewer_version INTEGER DEFAULT " + oldVersion + ";");
        }
    }

    public static boolean hasLastPosition(Context context, String contentId)
    {
        // Deletes every type 0 row for contentId across all sub content ids, and returns true when
        // at least one row was removed, false when none existed.
        boolean result = false;
        // 削除対象は最終位置 (type = 0) のみ
        String where = String.format("%s = ? AND %s = %d",
                "_content_id",
                "type",
                0
        );
        int count = McBookDatabase.getInstance(context).delete(
                "bookmarks",
                where,
                new String[] { contentId });
        if (count != 0) {
            result = true;
        }
        return result;
    }

    /**
     * ブックマークデータをDBに保存します。
     */
    public static boolean saveBookmark(Context context, String contentId, String subContentId, Bookmark bookmark)
    {
        // 更新値
        ContentValues values = new ContentValues();
        values.put("_content_id", contentId);
        values.put("_sub_content_id", subContentId);
        values.put("type", 1);
        values.put("_position", bookmark.getPosition());
        values.put("_color", bookmark.getColor());
        values.put("_label", bookmark.getLabel());
        // One timestamp becomes the update date and, for a bookmark not yet saved, the
        // registration date too. The passed bookmark is changed in place, so the caller sees both
        // values.
        Date date = new Date();
        bookmark.setUpdateDate(date);
        values.put("_update_date", date.getTime());
        if (bookmark.getRegistrationDate() == null) {
            bookmark.setRegistrationDate(date);
        }
        // This registration time serves as the bookmark's identity in later saves and in
        // deleteBookmark, so it must stay fixed once stored.
        long registrationDate = bookmark.getRegistrationDate().getTime();
        values.put("_registration_date", registrationDate);
        values.put("_viewer_version", McBookDatabase.getVersion());

        boolean updated = false;
        // The match uses the bookmark's registration time. So an existing bookmark is updated in
        // place, and a new bookmark falls through to the insert.
        String where = String.format("%s = ? AND %s = ? AND %s = %d AND %s = %d",
                "_content_id",
                "_sub_content_id",
                "type",
                1,
                "_registration_date",
                registrationDate
        );
        McBookDatabase database = McBookDatabase.getInstance(context);
        int updateResult = database.update(
                "bookmarks",
                values,
                where,
                new String[] { contentId, subContentId });
        // Reports success when the update touched any row or the insert returned a row id; insert
        // returns -1 on failure.
        if (updateResult != 0) {
            updated = true;
        } else {
            long insertResult = database.insert(
                    "bookmarks",
                    null,
                    values);
            if (insertResult != -1) {
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Orders by registration date and reads only the first row, so if several type 0 rows exist
     * for the pair, the oldest registered one is returned; returns null when none exist.
     */
    public static Bookmark loadLastPosition(Context context, String contentId, String subContentId)
    {
        String where = String.format("%s = ? AND %s = ? AND %s = %d",
                "_content_id",
                "_sub_content_id",
                "type",
                0
        );

        McBookDatabase database = McBookDatabase.getInstance(context);
        Cursor cursor = database.getReadableDatabase().query(
                "bookmarks",
                null,
                where,
                new String[] { contentId, subContentId },
                null,
                null,
                "_registration_date"
        );
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Bookmark bookmark = new Bookmark();
        bookmark.setPosition(CursorUtils.getInt(cursor, "_position"));
        bookmark.setColor(CursorUtils.getInt(cursor, "_color"));
        bookmark.setLabel(CursorUtils.getString(cursor, "_label"));
        bookmark.setUpdateDate(new Date(CursorUtils.getLong(cursor, "_update_date")));
        bookmark.setRegistrationDate(new Date(CursorUtils.getLong(cursor, "_registration_date")));
        bookmark.setViewerVersion(CursorUtils.getInt(cursor, "_viewer_version"));
        cursor.close();
        return bookmark;
    }

    /**
     * bookmark must carry a registration date, because getTime is called on it directly. The match
     * uses that time together with the content pair and type 1. Returns true when at least one row
     * was removed.
     */
    public static boolean deleteBookmark(Context context, String contentId, String subContentId, Bookmark bookmark)
    {
        boolean isDeleted = false;
        long registrationDate = bookmark.getRegistrationDate().getTime();
        String where = String.format("%s = ? AND %s = ? AND %s = %d AND %s = %d",
                "_content_id",
                "_sub_content_id",
                "type",
                1,
                "_registration_date",
                registrationDate
        );
        McBookDatabase database = McBookDatabase.getInstance(context);
        int result = database.delete(
                "bookmarks",
                where,
                new String[] { contentId, subContentId });
        if (result != 0) {
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * Unlike saveBookmark, this leaves bookmark unmodified. The registration date is written only
     * on insert, so the row keeps its first-save time while the update date moves forward on every
     * save.
     */
    public static boolean saveLastPosition(Context context, String contentId, String subContentId, Bookmark bookmark)
    {
        ContentValues values = new ContentValues();
        values.put("_content_id", contentId);
        values.put("_sub_content_id", subContentId);
        values.put("type", 0);
        values.put("_position", bookmark.getPosition());
        values.put("_color", bookmark.getColor());
        values.put("_label", bookmark.getLabel());
        long date = new Date().getTime();
        values.put("_update_date", date);
        values.put("_viewer_version", McBookDatabase.getVersion());
        String where = String.format("%s = ? AND %s = ? AND %s = %d",
                "_content_id",
                "_sub_content_id",
                "type",
                0
        );
        McBookDatabase database = McBookDatabase.getInstance(context);
        int updatedResult = database.update(
                "bookmarks",
                values,
                where,
                new String[] { contentId, subContentId });
        // No type 0 row exists for this pair yet, so one is inserted; the method returns true when
        // either the update or the insert succeeded.
        if (updatedResult == 0) {
            values.put("_registration_date", date);
            long insertedResult = database.insert(
                    "bookmarks",
                    null,
                    values);
            if (insertedResult == -1) {
                return false;
            }
        }
        return true;
    }

}
