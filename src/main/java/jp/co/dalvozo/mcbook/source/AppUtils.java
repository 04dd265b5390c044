/*
 * Static helpers for the app: string cleanup, screen orientation control, quiet stream closing, a
 * cached permission lookup and one screen-bright wake lock that is released on a timer. The wake
 * lock, its Handler and the permission cache are static fields shared by every caller.
 * acquireWakeLock creates the lock lazily, and only when hasPermission finds WAKE_LOCK in the
 * manifest. It then posts releaseTask, a WakeLockReleaser that calls releaseWakeLock. Each acquire
 * cancels the pending release and posts it again, so the timeout counts from the latest call.
 */
package jp.co.dalvozo.mcbook.source;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.PowerManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;

/**
 * アプリ向け補助クラス
 */
public class AppUtils {

    /**
     * Created on the first acquireWakeLock that passes the permission check and reused afterwards;
     * while it is null, acquire and release do nothing.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * One shared instance, so handler.removeCallbacks can find and cancel the release posted
     * earlier.
     */
    private static final Runnable releaseTask = new WakeLockReleaser();

    /**
     * Keys are the permission names requested by this package; values are always null, so only key
     * presence matters.
     */
    private static HashMap permissionCache = null;
    /**
     * Created on the first acquireWakeLock; new Handler() binds to the calling thread's Looper, so
     * that thread must have one, and the release runs there.
     */
    private static Handler handler = null;

    /**
     * 文字列のスペースを除去
     * @param str   文字列
     * @return 除去後の文字列
     */
    public static String removeSpaces(String str) {

        // Only U+0020 is removed; for example "a b\tc" becomes "ab\tc".
        return str.replace(" ", "");
    }

    /**
     * スリープロック解除
     */
    public static void releaseWakeLock() {

        // Only one reference is ever taken, because acquire skips a held lock, so a single release
        // frees it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * スクリーンの向きをロック
     * @param context   コンテキスト
     */
    public static void lockCurrentOrientation(Activity context) {
        // Only portrait and landscape are pinned; any other value leaves the requested orientation
        // unchanged.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * スリープロック
     * @param context   コンテキスト
     * @param timeout   スクリーンロック時間
     */
    public static void acquireWakeLock(Context context, long timeout) {

        if (wakeLock == null) {
            // Checked before newWakeLock because acquiring without the permission throws
            // SecurityException.
            if (hasPermission(context, "android.permission.WAKE_LOCK")) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DalvozoViewer");
            }
        }

        if (wakeLock != null) {

            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            if (handler == null) {
                handler = new Handler();
            }

            // A new timeout replaces the old one; acquire(ctx, 5000) followed by acquire(ctx,
            // 10000) two seconds later releases at 12 s, not at 5 s.
            handler.removeCallbacks(releaseTask);

            // A negative timeout keeps the lock until releaseWakeLock is called; zero posts an
            // immediate release.
            if (timeout >= 0) {
                handler.postDelayed(releaseTask, timeout);
            }
        }
    }

    /**
     * ストリームを安全に解放
     * @param stream    読み込み元
     */
    public static void closeQuietly(Closeable stream) {

        try {
            if (stream != null) {
                stream.close();
            }

        } catch (IOException e) {
            // no handling
        }
    }

    /**
     * アプリのパーミッションのステータス確認
     * @param context       コンテキスト
     * @param permission    権限
     * @return 権限の有無
     */
    public static boolean hasPermission(final Context context, final String permission) {

        // Built once, from the first context passed; on NameNotFoundException it stays empty and
        // every later call returns false.
        if (permissionCache == null) {

            permissionCache = new HashMap();
            PackageInfo packageInfo;

            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

                if (packageInfo != null && packageInfo.requestedPermissions != null) {
                    for (int i=0; i<packageInfo.requestedPermissions.length; i++) {
                        permissionCache.put(packageInfo.requestedPermissions[i], null);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        // Answers from the manifest's requested list alone.
        return permissionCache.containsKey(permission);
    }

    /**
     * タブと改行を除去
     * @param str   文字列
     * @return 除去後の文字列
     */
    public static String removeLineBreaks(String str) {

        // Only tab, CR and LF are removed; "a\r\nb\tc" becomes "abc".
        return str.replace("\t", "").replace("\r", "").replace("\n", "");
    }

    /**
     * スクリーンの向きをセンサー連動に設定
     * @param activity   Activityオブジェクト
     */
    public static void setFullSensorOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * スクリーンの向きをActivityのデフォルトに設定
     * @param activity   Activityオブジェクト
     */
    public static void setUnspecifiedOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
