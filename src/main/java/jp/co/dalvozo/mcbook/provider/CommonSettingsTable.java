/*
 * Maps ViewerSettings to and from the common_settings table, one row per content id, through
 * BaseTable's load and save. buildValues and readPreferences mirror each other column by column.
 * They turn booleans into 1 or 0 on write and any non-zero value back into true on read, and store
 * the two tap areas as BLOBs through CursorUtils. The columns array lists the columns an older
 * table may lack. ensureColumns adds them when the database opens, and addMissingColumns does the
 * same from a cursor during BaseTable's migration.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.dalvozo.mcbook.preferences.ViewerSettings;

public final class CommonSettingsTable extends BaseTable {
    static {
        CursorUtils.buildContentUri("common_settings");
    }

    /**
     * Each entry gives a name, an SQL type and a default, and the default fills existing rows when
     * the column is added by ALTER TABLE. Columns created with the table but absent here, such as
     * _brightness or the tap areas, are not added later by ensureColumns or addMissingColumns.
     */
    private static final ColumnDefinition[] columns = {
        new ColumnDefinition("_volume_key_control", "INTEGER", "0"),
        new ColumnDefinition("_initial_font_size", "INTEGER", "0"),
        new ColumnDefinition("_auto_rotation", "INTEGER", "1"),
        new ColumnDefinition("_show_toc_title", "INTEGER", "1"),
        new ColumnDefinition("_index_sort_order", "INTEGER", "0"),
        new ColumnDefinition("_show_nodo", "INTEGER", "1"),
        new ColumnDefinition("_show_status_bar", "INTEGER", "0"),
        new ColumnDefinition("_instruction_honto", "INTEGER", "1"),
        new ColumnDefinition("_move_forward_by_tap", "INTEGER", "0"),
    };

    /**
     * Created on the first getInstance call. The class keeps no per-instance state, so one shared
     * object serves all callers.
     */
    private static CommonSettingsTable instance = null;

    public static void ensureColumns(Context context) {
        McBookDatabase db = McBookDatabase.getInstance(context);
        // Called from McBookDatabase.getInstance after the handles are opened; columns already
        // present are skipped.
        db.ensureColumns(context, "common_settings", columns);
    }

    public static String createTableSql() {
        // @formatter:off
        return "CREATE TABLE IF NOT EXISTS common_settings (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_content_id TEXT," +
                "_sensor INTEGER," +
                "_brightness INTEGER," +
                "_orientation INTEGER," +
                "_volume_key_control INTEGER," +
                "_auto_rotation INTEGER," +
                "_initial_font_size INTEGER," +
                "_show_toc_title INTEGER," +
                "_index_sort_order INTEGER," +
                "_show_nodo INTEGER," +
                "_show_status_bar INTEGER," +
                "_instruction INTEGER," +
                "_instruction_honto INTEGER," +
                "_move_forward_by_tap INTEGER," +
                "_vertical_tap_area BLOB," +
                "_horizontal_tap_area BLOB" +
                ");";
        // @formatter:on
    }

    public static CommonSettingsTable getInstance() {
        if (instance == null) {
            instance = new CommonSettingsTable();
        }
        return instance;
    }

    protected ContentValues buildValues(final String contentId, final ViewerSettings preferences) {
        ContentValues values = new ContentValues();

        values.put("_content_id", contentId);
        values.put("_brightness", preferences.getBrightness());
        // Booleans are stored as INTEGER 1 or 0, matching the != 0 checks in readPreferences.
        values.put("_sensor", preferences.isSensorEnabled() ? 1 : 0);
        values.put("_orientation", preferences.getOrientation());
        values.put("_volume_key_control", preferences.isVolumeKeyControlEnabled() ? 1 : 0);
        values.put("_auto_rotation", preferences.isAutoRotation() ? 1 : 0);
        values.put("_initial_font_size", preferences.getInitialFontSize());
        values.put("_show_toc_title", preferences.isShowTocTitle() ? 1 : 0);
        values.put("_index_sort_order", preferences.getIndexSortOrder());
        values.put("_show_nodo", preferences.isShowNodo() ? 1 : 0);
        values.put("_show_status_bar", preferences.isShowStatusBar() ? 1 : 0);
        // The instruction flag is written to _instruction_honto, the column readPreferences reads
        // it from, not to _instruction.
        values.put("_instruction_honto", preferences.isInstructionEnabled() ? 1 : 0);
        values.put("_move_forward_by_tap", preferences.isMoveForwardByTapArea() ? 1 : 0);
        // Tap areas are converted by CursorUtils into byte arrays for the BLOB columns and
        // converted back with toIntArray on read.
        values.put("_vertical_tap_area", CursorUtils.toByteArray(preferences.getVerticalTapArea()));
        values.put("_horizontal_tap_area", CursorUtils.toByteArray(preferences.getHorizontalTapArea()));

        return values;
    }

    @Override
    protected ContentValues toValues(final String contentId, final Object preferences) {
        // The cast throws ClassCastException if load or save is given anything other than a
        // ViewerSettings.
        return buildValues(contentId, (ViewerSettings) preferences);
    }

    @Override
    protected String getTableName() {
        return "common_settings";
    }

    protected void readPreferences(final Cursor cursor, ViewerSettings preferences) {
        preferences.setBrightness(CursorUtils.getInt(cursor, "_brightness"));
        preferences.setSensorEnabled(CursorUtils.getInt(cursor, "_sensor") != 0);
        preferences.setOrientation(CursorUtils.getInt(cursor, "_orientation"));
        preferences.setVolumeKeyControlEnabled(CursorUtils.getInt(cursor, "_volume_key_control") != 0);
        preferences.setAutoRotation(CursorUtils.getInt(cursor, "_auto_rotation") != 0);
        preferences.setInitialFontSize(CursorUtils.getInt(cursor, "_initial_font_size"));
        preferences.setShowTocTitle(CursorUtils.getInt(cursor, "_show_toc_title") != 0);
        preferences.setIndexSortOrder(CursorUtils.getInt(cursor, "_index_sort_order"));
        preferences.setShowNodo(CursorUtils.getInt(cursor, "_show_nodo") != 0);
        preferences.setShowStatusBar(CursorUtils.getInt(cursor, "_show_status_bar") != 0);
        preferences.setInstructionEnabled(CursorUtils.getInt(cursor, "_instruction_honto") != 0);
        preferences.setMoveForwardByTapArea(CursorUtils.getInt(cursor, "_move_forward_by_tap") != 0);

        // Both tap areas are set in one call, so the setter receives the vertical and horizontal
        // arrays together.
        preferences.setTapAreas(CursorUtils.toIntArray(CursorUtils.getBlob(cursor, "_vertical_tap_area")),
                CursorUtils.toIntArray(CursorUtils.getBlob(cursor, "_horizontal_tap_area")));
    }

    @Override
    protected void readInto(final Cursor cursor, final Object preferences) {
        readPreferences(cursor, (ViewerSettings) preferences);
    }

    @Override
    protected boolean addMissingColumns(final Context context, final Cursor cursor) {
        boolean updated = false;
        McBookDatabase db = McBookDatabase.getInstance(context);
        for (int i = 0; i < columns.length; ++i) {
            // A negative index means the table has no such column, so it is added with its
            // default. The result reports whether any column was added, which decides whether
            // BaseTable.save retries its update.
            if (cursor.getColumnIndex(columns[i].name) < 0) {
                db.addColumn("common_settings", columns[i].name, columns[i].type, columns[i].defaultValue);
                updated = true;
            }
        }
        return updated;
    }
}
