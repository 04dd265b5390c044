/*
 * Small stateless static helpers that fold arithmetic, string joining, map puts, dialog display
 * and logging into single calls. Some pair a side effect with an unrelated return value, such as
 * putting into a map and returning a parsed color or an iterator.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.gartevex.ttt.core7.ns.Tlog;

public class CommonUtils {

    /**
     * Computes (value − offset) × factor + base. For example, (10 − 2) × 3 + 1 = 25.
     */
    public static float scaleOffset(float value, float offset, float factor, float base) {
        return (((value - offset) * factor)) + base;
    }

    /**
     * Integer form with division that truncates toward zero: (10 − 2) / 3 + 1 = 3. A divisor of 0
     * throws ArithmeticException.
     */
    public static int divideOffset(int value, int offset, int divisor, int base) {
        return (((value - offset) / divisor)) + base;
    }

    /**
     * Stores color under imageIndex first, then parses imagecolor. Color.parseColor throws
     * IllegalArgumentException for an unknown color string, but the put has already happened.
     */
    public static Integer putAndParseColor(int color, LinkedHashMap mapImage, Integer imageIndex, String imagecolor) {
        mapImage.put(imageIndex, color);
        return Color.parseColor(imagecolor);
    }

    public static Iterator putAndIterate(int imageIndex, Map converterResult, String imagedata, ArrayList arrayList) {
        converterResult.put(imagedata, imageIndex);
        return arrayList.iterator();
    }

    /**
     * An offset of 1 gives the last element. An offset of 0, or one larger than the size, throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(List list, int offset) {
        return (list.get(list.size() - offset));
    }

    public static String concatInt(String num, int imageIndex) {
        return (num + imageIndex);
    }

    public static String concatFragment(String url, Fragment fragment, String dest) {
        return (url + fragment + dest);
    }

    public static String concat(String path, String value) {
        return (path + value);
    }

    public static String concat3(String path, String fileName, String extension) {
        return (path + fileName + extension);
    }

    /**
     * Appends to the caller's builder, so the builder keeps the new text after the call.
     */
    public static String appendIntStringAndBuild(StringBuilder builder, int number, String text) {
        builder.append(number);
        builder.append(text);
        return builder.toString();
    }

    public static String appendTwoAndBuild(StringBuilder builder, String log1, String log2) {
        builder.append(log1);
        builder.append(log2);
        return builder.toString();
    }

    public static StringBuilder newBuilderOf(String imagePathString) {
        return new StringBuilder().append(imagePathString);
    }

    /**
     * ファイルの書き込み先となる親フォルダを作成する（既存なら何もしない）
     */
    public static void makeParentDirs(File file) {
        file.getParentFile().mkdirs();
    }

    public static ArrayList cursorToList(Cursor cursor) {
        ArrayList list = new ArrayList<>();
        cursor.moveToFirst();
        return list;
    }

    /**
     * The listener is set before create(), so the dialog that is built and shown right away
     * carries it.
     */
    public static void showWithKeyListener(AlertDialog.Builder builder, DialogInterface.OnKeyListener keyListener) {
        builder.setOnKeyListener(keyListener);
        builder.create().show();
    }

    /**
     * id is a color resource id, resolved through the context's Resources.
     */
    public static void setBackgroundColorRes(Context context, int id, View view) {
        view.setBackgroundColor(context.getResources().getColor(id));
    }

    /**
     * The message is appended to the caller's builder before logging. A null message appends the
     * text "null".
     */
    public static void logErrorMessage(Exception e, StringBuilder builder, Tlog tlog) {
        builder.append(e.getMessage());
        tlog.e(builder.toString());
    }

    public static void appendFourStrings(StringBuilder oe, String itemModifier, String scriptActionSUPER, String super6, String bookId) {
        oe.append(itemModifier);
        oe.append(scriptActionSUPER);
        oe.append(super6);
        oe.append(bookId);
    }

    /**
     * Float form of divideOffset, so there is no truncation: (10 − 2) / 4 + 1 = 3.
     */
    public static float divideOffsetInverse(float value, float offset, float divisor, float base) {
        return ((((value - offset)) / divisor) + base);
    }

    /**
     * Evaluated left to right as (value × factor) / divisor + base, for example 6 × 2 / 4 + 1 = 4.
     */
    public static float scaleMultiply(float value, float factor, float divisor, float base) {
        return value * factor / divisor + base;
    }

    public static void logFragment(String trace, Fragment fragment, String tag) {
        Log.v(tag, trace + fragment);
    }
}
