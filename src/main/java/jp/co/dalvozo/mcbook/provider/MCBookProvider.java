/*
 * Exposes the app's five tables through a ContentProvider, mapping each URI path to a table and
 * forwarding calls to the shared McBookDatabase helper. Every table has two codes: an odd one for
 * the whole table and the next even one for a single row addressed by "/#". The even codes
 * restrict the statement to that _id. query builds its statement with SQLiteQueryBuilder, while
 * insert, update and delete call the helper directly. An unmatched URI yields null or 0 instead of
 * an exception.
 */
package jp.co.dalvozo.mcbook.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.util.CommonUtils;

public class MCBookProvider extends ContentProvider
{
    /**
     * Filled once in the static block; codes 1 to 10 pair each table path with its "/#" row form.
     */
    private static final UriMatcher         uriMatcher;

    private McBookDatabase  dbHelper;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // content
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "contents",
                1);
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "contents/#",
                2);
        // common_settings
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "common_settings",
                3);
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "common_settings/#",
                4);
        // content_settings
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "content_settings",
                5);
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "content_settings/#",
                6);
        // bookmarks
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "bookmarks",
                7);
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "bookmarks/#",
                8);
        // markers
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "markers",
                9);
        uriMatcher.addURI("jp.co.dalvozo.mcbook.provider",
                "markers/#",
                10);
    }

    /**
     * Each pair of codes maps to one table name; any other code gives null.
     */
    private String getTableName(int code)
    {
        String tableName = null;
        switch (code) {
            case 1:
            case 2:
                tableName = "contents";
                break;
            case 3:
            case 4:
                tableName = "common_settings";
                break;
            case 5:
            case 6:
                tableName = "content_settings";
                break;
            case 7:
            case 8:
                tableName = "bookmarks";
                break;
            case 9:
            case 10:
                tableName = "markers";
                break;
        }
        return tableName;
    }

    /**
     * For a "/#" code, limits the selection to the row id in the path.
     */
    private String withIdSelection(Uri uri, int code, String selection)
    {
        // Depends on the numbering in the static block: odd codes are whole-table paths and pass
        // the selection through. For bookmarks/5 with selection "type = ?", the result is "_id = 5
        // AND (type = ?)".
        if (code % 2 != 0) {
            return selection;
        }
        String idClause = "_id = " + ContentUris.parseId(uri);
        // With a null or empty selection, the id clause stands alone, so the statement still
        // reaches only that row.
        if (selection == null || selection.length() == 0) {
            return idClause;
        }
        return idClause + " AND (" + selection + ")";
    }

    /**
     * For "/#" URIs the id in the path is combined with the caller's selection, as in query.
     * Returns 0 for an unknown URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int count = 0;
        int code = uriMatcher.match(uri);
        if (code != UriMatcher.NO_MATCH) {
            String tableName = getTableName(code);
            count = dbHelper.delete(tableName, withIdSelection(uri, code, selection), selectionArgs);
        }
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            return null;
        }
        Uri rowUri = null;
        String tableName = getTableName(code);
        // The row URI is built from the incoming URI: inserting through bookmarks and getting row
        // 12 yields bookmarks/12. A rowId of 0 or less, including -1 on failure, gives null.
        long rowId = dbHelper.insert(tableName, null, values);
        if (rowId > 0) {
            rowUri = ContentUris.withAppendedId(uri, rowId);
        }
        return rowUri;
    }

    @Override
    public boolean onCreate()
    {
        // Reports success only when the singleton helper was obtained; that helper is kept for all
        // later calls.
        boolean isCreate = false;
        dbHelper = McBookDatabase.getInstance(getContext());
        if (dbHelper != null) {
            isCreate = true;
        }
        return isCreate;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder)
    {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (code) {
            // マッチ：*
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                builder.setTables(getTableName(code));
                // Only the presence of the distinct query parameter is checked; any value turns on
                // SELECT DISTINCT.
                if (uri.getQueryParameter("distinct") != null) {
                    builder.setDistinct(true);
                }
                break;
            // マッチ：*/#
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
                builder.setTables(getTableName(code));
                if (uri.getQueryParameter("distinct") != null) {
                    builder.setDistinct(true);
                }
                // パスセグメントから_idのみを取得
                StringBuilder sb = CommonUtils.newBuilderOf("_id = ")
                                                .append(uri.getPathSegments().get(1));
                // For bookmarks/7 the path segments are bookmarks and 7, so this adds _id = 7,
                // which SQLiteQueryBuilder ANDs with the caller's selection.
                builder.appendWhere(sb.toString());
                break;
        }
        // Unmatched URIs returned earlier, so a table is always set here; no group by or having
        // clause is ever passed.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        // As with delete, a "/#" URI's id is combined with the caller's selection to limit the
        // rows.
        int count = 0;
        int code = uriMatcher.match(uri);
        if (code != UriMatcher.NO_MATCH) {
            String tableName = getTableName(code);
            count = dbHelper.update(tableName, values, withIdSelection(uri, code, selection),
                    selectionArgs);
        }
        // Returns the number of rows changed, or 0 for an unknown URI.
        return count;
    }


}
