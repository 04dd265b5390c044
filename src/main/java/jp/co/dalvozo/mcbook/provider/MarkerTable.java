/*
 * Maps Highlighter objects to rows of the markers table and back. Rows are selected by content id
 * and marker; within them a single highlight is found by its registration date stored as
 * milliseconds. loadHighlights builds Highlighters from rows, and saveHighlight inserts new ones.
 * updateHighlight and deleteHighlight locate an existing row by that date, and deleteByContentId
 * clears a whole content. Every call goes through McBookDatabase.getInstance with the caller's
 * Context. The private time helper turns a Date into stored milliseconds.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Access to the markers table: the highlights of a content, per marker (the user they belong
 * to). A highlight is identified by its registration date.
 */
public final class MarkerTable {
    static {
        CursorUtils.buildContentUri("markers");
    }

    /**
     * IF NOT EXISTS lets the statement run against a database that already has the table without
     * failing.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS markers ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "_content_id TEXT,"
        + "_marker TEXT,"
        + "_start_position INTEGER,"
        + "_end_position INTEGER,"
        + "_percent_position INTEGER,"
        + "_color INTEGER,"
        + "_text TEXT,"
        + "_comment TEXT,"
        + "_nick_name TEXT,"
        + "_share_flag INTEGER,"
        + "_update_date INTEGER,"
        + "_registration_date INTEGER,"
        + "_viewer_version INTEGER"
        + ");";
    }

    public static ArrayList<Highlighter> loadHighlights(Context context, String contentId, String marker) {
        ArrayList<Highlighter> highlights = new ArrayList<Highlighter>();
        // String.valueOf on the marker turns null into the text "null", so a null marker matches
        // rows saved the same way rather than SQL NULL. Results come back ordered by ascending
        // start position.
        Cursor cursor = McBookDatabase.getInstance(context).query("markers", null,
                "_content_id = ? AND _marker = ?", new String[] { contentId, String.valueOf(marker) },
                "_start_position ASC");
        // An empty result yields an empty list, never null.
        while (cursor.moveToNext()) {
            // A date stored as 0 comes back as a Date at epoch zero, not null.
            Highlighter h = new Highlighter(CursorUtils.getInt(cursor, "_start_position"),
                    CursorUtils.getInt(cursor, "_end_position"),
                    CursorUtils.getInt(cursor, "_percent_position"),
                    CursorUtils.getInt(cursor, "_color"),
                    CursorUtils.getString(cursor, "_text"),
                    CursorUtils.getString(cursor, "_comment"),
                    CursorUtils.getString(cursor, "_nick_name"),
                    CursorUtils.getInt(cursor, "_share_flag"),
                    new Date(CursorUtils.getLong(cursor, "_update_date")),
                    new Date(CursorUtils.getLong(cursor, "_registration_date")));
            // The version read here is the one stamped on the row when it was saved.
            h.setViewerVersion(CursorUtils.getInt(cursor, "_viewer_version"));
            highlights.add(h);
        }
        cursor.close();
        return highlights;
    }

    public static long saveHighlight(Context context, String contentId, String marker, Highlighter h) {
        ContentValues values = new ContentValues();
        values.put("_content_id", contentId);
        values.put("_marker", String.valueOf(marker));
        values.put("_start_position", h.getStartPosition());
        values.put("_end_position", h.getEndPosition());
        values.put("_percent_position", h.getPercentPosition());
        values.put("_color", h.getColor());
        values.put("_text", h.getText());
        values.put("_comment", h.getComment());
        values.put("_nick_name", h.getNickName());
        values.put("_share_flag", h.getShareFlag());
        values.put("_update_date", time(h.getUpdateDate()));
        values.put("_registration_date", time(h.getRegistrationDate()));
        // Each insert is stamped with the current database version, not with a version the
        // Highlighter carries.
        values.put("_viewer_version", McBookDatabase.getVersion());
        return McBookDatabase.getInstance(context).insert("markers", null, values);
    }

    /**
     * Rewrites the highlight stored under the same registration date; returns the rows changed.
     */
    public static int updateHighlight(Context context, String contentId, String marker, Highlighter h) {
        // Content id, marker, registration date and viewer version are not written, so they keep
        // their stored values.
        ContentValues values = new ContentValues();
        values.put("_start_position", h.getStartPosition());
        values.put("_end_position", h.getEndPosition());
        values.put("_percent_position", h.getPercentPosition());
        values.put("_color", h.getColor());
        values.put("_text", h.getText());
        values.put("_comment", h.getComment());
        values.put("_nick_name", h.getNickName());
        values.put("_share_flag", h.getShareFlag());
        values.put("_update_date", time(h.getUpdateDate()));
        // The match compares the registration date's milliseconds as text, so every row under this
        // content and marker with the same registration date is rewritten. The return value counts
        // them.
        return McBookDatabase.getInstance(context).update("markers", values,
                "_content_id = ? AND _marker = ? AND _registration_date = ?",
                new String[] { contentId, String.valueOf(marker), String.valueOf(time(h.getRegistrationDate())) });
    }

    /**
     * Same match as updateHighlight: every row with that registration date is removed, and the
     * count is returned.
     */
    public static int deleteHighlight(Context context, String contentId, String marker, Highlighter h) {
        return McBookDatabase.getInstance(context).delete("markers",
                "_content_id = ? AND _marker = ? AND _registration_date = ?",
                new String[] { contentId, String.valueOf(marker), String.valueOf(time(h.getRegistrationDate())) });
    }

    public static int deleteByContentId(Context context, String contentId) {
        // Removes the highlights of every marker for this content.
        return McBookDatabase.getInstance(context).delete("markers", "_content_id = ?", new String[] { contentId });
    }

    /**
     * A null date becomes 0. For example, a highlight without an update date is saved as 0 and
     * reloads as a Date at epoch zero.
     */
    private static long time(Date date) {
        return date != null ? date.getTime() : 0;
    }
}
