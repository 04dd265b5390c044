/*
 * Stores TextSettings in the content_settings table, one row per content id, through BaseTable's
 * load and save. buildValues and readPreferences mirror each other: booleans become 1 or 0 on
 * write and non-zero becomes true on read. The kanji font name is read as text and the sheet
 * margin as a double. Schema growth is handled two ways. upgrade issues fixed ALTER statements for
 * databases older than version 2, while the columns array drives ensureColumns at open time and
 * addMissingColumns during BaseTable's migration.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.dalvozo.mcbook.preferences.TextSettings;

public final class ContentSettingsTable extends BaseTable {
    static {
        CursorUtils.buildContentUri("content_settings");
    }

    /**
     * Each entry is a name, an SQL type and a default, and the default is written into existing
     * rows when the column is added. _kanji_font_name has a null default, so addColumn adds it
     * without a DEFAULT clause and old rows hold NULL. The first three entries are the same
     * columns upgrade adds, and ensureColumns skips any that already exist.
     */
    private static final ColumnDefinition[] columns = {
        new ColumnDefinition("_marker_color", "INTEGER", Integer.toString(16493019)),
        new ColumnDefinition("_tap_area_ratio", "INTEGER", Integer.toString(20)),
        new ColumnDefinition("_web_dictionary", "INTEGER", Integer.toString(0)),
        new ColumnDefinition("_kanji_font_name", "STRING", null),
        new ColumnDefinition("_sheet_margin", "REAL", "1.0"),
        new ColumnDefinition("_vertical_page_turning", "INTEGER", "0"),
    };

    /**
     * Created on the first getInstance call and then shared.
     */
    private static ContentSettingsTable instance = null;

    public static void ensureColumns(Context context) {
        McBookDatabase db = McBookDatabase.getInstance(context);
        // Runs from McBookDatabase.getInstance each time the handles are opened.
        db.ensureColumns(context, "content_settings", columns);
    }

    public static void upgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Only databases whose old version is below 2 get these columns. The defaults match the
        // first three entries of the columns array, so rows end up the same whichever path adds
        // them.
        if (oldVer < 2) {
            db.execSQL("ALTER TABLE content_settings ADD _marker_color INTEGER DEFAULT 16493019;");
            db.execSQL("ALTER TABLE content_settings ADD _tap_area_ratio INTEGER DEFAULT 20;");
            db.execSQL("ALTER TABLE content_settings ADD _web_dictionary INTEGER DEFAULT 0;");
        }
    }

    public static String createTableSql() {
        // @formatter:off
        return "CREATE TABLE IF NOT EXISTS content_settings (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_content_id TEXT," +
                "_font_size INTEGER," +
                "_line_feed INTEGER," +
                "_char_feed INTEGER," +
                "_kanji_font INTEGER," +
                "_kana_font INTEGER," +
                "_text_color INTEGER," +
                "_direction INTEGER," +
                "_ruby INTEGER," +
                "_column INTEGER," +
                "_background INTEGER," +
                "_negative_color INTEGER," +
                "_page_effect INTEGER," +
                "_search_engine INTEGER," +
                "_marker_color INTEGER," +
                "_tap_area_ratio INTEGER," +
                "_web_dictionary INTEGER," +
                "_kanji_font_name STRING," +
                "_sheet_margin REAL," +
                "_vertical_page_turning INTEGER" +
                ");";
        // @formatter:on
    }

    public static ContentSettingsTable getInstance() {
        if (instance == null) {
            instance = new ContentSettingsTable();
        }
        return instance;
    }

    @Override
    public ContentValues toValues(final String contentId, final Object preferences) {
        // Public here although protected in BaseTable. The Object must be a TextSettings or the
        // cast throws.
        return buildValues(contentId, (TextSettings) preferences);
    }

    public ContentValues buildValues(final String contentId, final TextSettings preferences) {
        ContentValues values = new ContentValues();

        values.put("_content_id", contentId);
        values.put("_font_size", preferences.getFontSize());
        values.put("_line_feed", preferences.getLineFeed());
        values.put("_char_feed", preferences.getCharFeed());
        values.put("_kanji_font", preferences.getKanjiFont());
        values.put("_kana_font", preferences.getKanaFont());
        values.put("_text_color", preferences.getTextColor());
        values.put("_direction", preferences.getDirection());
        values.put("_ruby", preferences.getRuby());
        // The _column column holds the value from getAutoColumn.
        values.put("_column", preferences.getAutoColumn());
        values.put("_background", preferences.getBackground());
        values.put("_negative_color", preferences.isNega() ? 1 : 0);
        values.put("_page_effect", preferences.getPageEffect());
        values.put("_search_engine", preferences.getWebSearch());
        values.put("_marker_color", preferences.getMarkerColor());
        values.put("_tap_area_ratio", preferences.getTapAreaRatio());
        values.put("_web_dictionary", preferences.getWebDictionary());
        values.put("_kanji_font_name", preferences.getKanjiFontName());
        // The REAL _sheet_margin column holds the space multiplying factor, which is read back
        // with getDouble.
        values.put("_sheet_margin", preferences.getCalcSpaceMultiplyingFactor());
        // Booleans are stored as 1 or 0 and read back with != 0.
        values.put("_vertical_page_turning", preferences.isVerticalPageTurning() ? 1 : 0);

        return values;
    }

    @Override
    protected String getTableName() {
        return "content_settings";
    }

    protected void readPreferences(final Cursor cursor, TextSettings preferences) {
        preferences.setFontSize(CursorUtils.getInt(cursor, "_font_size"));
        preferences.setLineFeed(CursorUtils.getInt(cursor, "_line_feed"));
        preferences.setCharFeed(CursorUtils.getInt(cursor, "_char_feed"));
        preferences.setKanjiFont(CursorUtils.getInt(cursor, "_kanji_font"));
        preferences.setKanaFont(CursorUtils.getInt(cursor, "_kana_font"));
        preferences.setTextColor(CursorUtils.getInt(cursor, "_text_color"));
        preferences.setDirection(CursorUtils.getInt(cursor, "_direction"));
        preferences.setRuby(CursorUtils.getInt(cursor, "_ruby"));
        preferences.setAutoColumn(CursorUtils.getInt(cursor, "_column"));
        preferences.setBackground(CursorUtils.getInt(cursor, "_background"));
        preferences.setNega(CursorUtils.getInt(cursor, "_negative_color") != 0);
        preferences.setPageEffect(CursorUtils.getInt(cursor, "_page_effect"));
        preferences.setWebSearch(CursorUtils.getInt(cursor, "_search_engine"));
        preferences.setMarkerColor(CursorUtils.getInt(cursor, "_marker_color"));
        preferences.setTapAreaRatio(CursorUtils.getInt(cursor, "_tap_area_ratio"));
        preferences.setWebDictionary(CursorUtils.getInt(cursor, "_web_dictionary"));
        preferences.setKanjiFontName(CursorUtils.getString(cursor, "_kanji_font_name"));
        preferences.setCalcSpaceMultiplyingFactor(CursorUtils.getDouble(cursor, "_sheet_margin"));
        preferences.setVerticalPageTurning(CursorUtils.getInt(cursor, "_vertical_page_turning") != 0);
    }

    @Override
    protected void readInto(final Cursor cursor, final Object preferences) {
        // Casts the same way as toValues, so load must be given a TextSettings.
        readPreferences(cursor, (TextSettings) preferences);
    }

    @Override
    protected boolean addMissingColumns(final Context context, final Cursor cursor) {
        boolean updated = false;
        McBookDatabase db = McBookDatabase.getInstance(context);
        for (int i = 0; i < columns.length; ++i) {
            // A column missing from the cursor is added with its default. true is returned if any
            // column was added, so that BaseTable.save retries its update.
            if (cursor.getColumnIndex(columns[i].name) < 0) {
                db.addColumn("content_settings", columns[i].name, columns[i].type, columns[i].defaultValue);
                updated = true;
            }
        }
        return updated;
    }
}
