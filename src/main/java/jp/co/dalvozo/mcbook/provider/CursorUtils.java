/*
 * Helpers shared by the provider's table classes. The getters read the cursor's current row, so
 * the caller must position it first, for example with moveToNext.
 */
package jp.co.dalvozo.mcbook.provider;

import android.database.Cursor;
import android.net.Uri;

import java.nio.ByteBuffer;

/**
 * Reads columns of the current row by name, and packs int arrays into BLOBs and back.
 */
final class CursorUtils {
    static final String AUTHORITY = "jp.co.dalvozo.mcbook.provider";

    /**
     * The table name becomes the single path segment after the authority.
     */
    static Uri buildContentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /**
     * Each getter throws IllegalArgumentException through getColumnIndexOrThrow if the column is
     * absent.
     */
    static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    static byte[] getBlob(Cursor cursor, String column) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(column));
    }

    /** Four big-endian bytes per value; null stays null. */
    static byte[] toByteArray(int[] values) {
        if (values == null) return null;
        // Example: {1, 258} packs into 8 bytes, 00 00 00 01 00 00 01 02.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        buffer.asIntBuffer().put(values);
        return buffer.array();
    }

    static int[] toIntArray(byte[] bytes) {
        if (bytes == null) return null;
        // Trailing bytes past a multiple of four are dropped: 10 bytes yield 2 ints.
        int[] values = new int[bytes.length / 4];
        ByteBuffer.wrap(bytes).asIntBuffer().get(values);
        return values;
    }
}
