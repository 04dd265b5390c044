/*
 * Collects static helpers for the database layer. They cover free-space queries on external and
 * internal storage through StatFs, a bitmask error-code check, fixed-pattern date formatting with
 * strict parsing, and a yyyy/MM/dd comparison. The transaction helpers work as a triplet that
 * shares one started flag. beginTransaction's return value is passed to finishTransaction after
 * the work succeeds, and to endTransaction in a finally block.
 */
package jp.co.seldevex.eps.ebook_app.android.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import app.common.ParseFailure;
import app.db.util.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ユーティリティクラス。アプリケーションのデータベースを操作するためのユーティリティクラス。
 * 
 */
public class StorageUtils {

    /**
     * データの保存先である外部ストレージの空き容量をバイト単位で取得します。
     * @return 外部ストレージの空き容量(バイト単位)。取得できない場合は-1
     */
    public static long getDataAvailableBytes() {
        File file = null;
        // Stays -1 when external storage is not mounted.
        long availableBytes = -1;
        if (isExternalStorageMounted()) {
            file = Environment.getExternalStorageDirectory();
        }
        if (file != null) {
            StatFs statfs = new StatFs(file.getPath());
            // The long cast comes before the multiply to avoid int overflow. For example, 4096 ×
            // 1,000,000 gives 4,096,000,000, which is past the int maximum of 2,147,483,647.
            availableBytes = (long) statfs.getBlockSize() * statfs.getAvailableBlocks();
        }
        return availableBytes;
    }
    
	 /**
     * ストレージの空き容量をバイト単位で取得します。
     * @return ストレージの空き容量(バイト単位)
     */
    public static long getStorageAvailableBytes() {
        File file = null;
        long availableBytes = -1;
  
        // Queries the internal data directory, so mount state does not matter here.
        file = Environment.getDataDirectory();

        if (file != null) {
            StatFs statfs = new StatFs(file.getPath());
            availableBytes = (long) statfs.getBlockSize() * statfs.getAvailableBlocks();
        }
        return availableBytes;
    }
    
    /**
     * 外部ストレージがマウントされているか否かを取得します。
     * @return 外部ストレージがマウントされている場合<code>true</code>
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 指定されたコードが所定のエラーコード範囲に含まれるかを判定します。
     * @param errorCode エラーコード
     * @return 下位12ビットを除いた値が一致する場合、<code>true</code>
     */
    public static boolean isErrorCode(int errorCode) {
        // Clearing the low 12 bits means any of 4096 consecutive codes that share the upper 20
        // bits matches the constant.
        return (errorCode & ~0xfff) == -1870659584;
    }
    
    public static Date parseDateTime(String text) throws ParseException {
        // A blank string returns null instead of throwing, so callers must check for null.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Strict parsing makes out-of-range fields, such as month 13, throw ParseException instead
        // of rolling into the next year.
        format.setLenient(false);
        return format.parse(text);
    }
    
    public static String formatDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(date);
    }
    
    public static String formatDateTimeMillis(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        return format.format(date);
    }
    
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }
    
    /**
     * Returns false when a transaction is already open, so a nested caller neither marks nor ends
     * the outer transaction.
     */
    public static boolean beginTransaction(SQLiteDatabase sqldb) {
        boolean started = false;
        if (sqldb.inTransaction()) {
            return false;
        }
        sqldb.beginTransaction();
        started = true;
        return started;
    }
    
    public static void finishTransaction(SQLiteDatabase sqldb, boolean started) {
        if (!started) {
            return;
        }
        try {
            // Marks the work as successful. If this step is skipped, endTransaction rolls back.
            sqldb.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            // Wraps the IllegalStateException in ParseFailure with its code, then throws it
            // through rethrow without a throws clause.
            throw rethrow(new ParseFailure(17826049, e));
        }
    }
    
    public static void endTransaction(SQLiteDatabase sqldb, boolean started) {
        if (!started) {
            return;
        }
        // Commits if finishTransaction marked success; otherwise it rolls back.
        sqldb.endTransaction();
    }
    
    /**
     * 文字列で指定された2つの日付を比較して、判定対象の日付が後の日付か否かを返します。
     * 日付文字列として、"yyyy/MM/dd"形式が指定されていることを想定します。
     * ("yyyy/MM/dd"以外のデータが指定された場合は不定です。)
     * 
     * @param datePrev 基準とする日付
     * @param dateTarget 判定対象の日付
     * @return 判定対象の日付が基準とする日付より未来の日付の場合は<code>true</code>を、
     * 未来の日付ではない場合(同一日付を含む)は<code>false</code>が返されます。
     */
    public static boolean isNewerDate(String datePrev, String dateTarget) {
        if (StringUtils.isBlank(datePrev)) {
            return false;
        }
        if (StringUtils.isBlank(dateTarget)) {
            return false;
        }

        // Either string shorter than ten characters counts as newer.
        if (datePrev.length() < 10 || dateTarget.length() < 10) {
            return true;
        }
        // Only the date part is compared, so any time suffix is ignored. Zero-padded year, month
        // and day make string order match date order, and equal dates return false.
        String prev = datePrev.substring(0, 10);
        String current = dateTarget.substring(0, 10);

        // 2つの文字列を大小比較します。
        // yyyy/MM/ddの形式のため、文字列（辞書順）の比較で日付の大小が
        // 判断できます。
        if (current.compareToIgnoreCase(prev) > 0) {
            return true;
        } else {
            return false;
        }
    }

    // 宣言されていない例外をそのまま送出します。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the exception escapes as its real type. The
        // throw statement at the call site satisfies the compiler, since this method never
        // returns.
        throw (T) thrown;
    }
}
