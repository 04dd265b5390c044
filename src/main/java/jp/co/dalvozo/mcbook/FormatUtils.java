/*
 * Static helpers for formatting percentages, reading positions and dates, and for lenient integer
 * parsing, all tied to the app's Japanese locale.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;

import app.reader.ids.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    /**
     * Shared formatters for timestamps with and without milliseconds.
     */
    public static final SimpleDateFormat dateTimeMillisFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", AppConstants.JAPANESE_LOCALE);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", AppConstants.JAPANESE_LOCALE);

    // 百分率変換
    // p = 構成要素, n = 要素数
    public static float toPercent(int p, int n) {
        // Example: p=3, n=4 gives 75.0. n=0 returns 0 instead of dividing by zero.
        if (n != 0)
            return ((float)p / n) * 100.0f;
        else
            return 0.0f;
    }

    public static int parseIntOrDefault(String s, int defval)
    {
        int r = defval;
        try {  
            // Any parse failure, such as null or "12a", leaves r at defval.
            r = Integer.parseInt(s);
        } catch (Exception e) {  
            // do nothing.
        }
        return r;
    }

    public static String getPositionText(Context context, int pos, int count) {

        String header_pos = "";

        // A pos above count shows the note title instead of a percentage. For example, pos=5,
        // count=10 formats 50.0 with the resource pattern; pos=0, count=0 formats 0.0.
        if (pos <= count) {
            float percent = toPercent(pos, count);
            header_pos = String.format(context.getString(StringRes.mor_text_pos_percent_format), percent);
        } else {
            header_pos = context.getString(StringRes.mor_note_title);
        }        
        
        return header_pos;
    }

    public static String formatDate(Context context, Date date) {
        String format = context.getString(StringRes.mor_date_format);
        // A null date formats the current time.
        Date targetDate = date != null ? date : new Date();
        return new SimpleDateFormat(format, AppConstants.JAPANESE_LOCALE).format(targetDate);
    }
}
