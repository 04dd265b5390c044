/*
 * Keeps the screen on and bright for at most five minutes after the last request. acquireWakeLock
 * takes a bright-screen wake lock only when the system screen-off timeout is set and shorter than
 * five minutes, then restarts a five-minute delayed runnable on the handler. releaseWakeLock drops
 * the lock and cancels that runnable.
 */
package jp.co.welrirel.android.utility;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 
 * 画面の点灯状態（ウェイクロック）を管理するクラス
 * 
 * 
 */
public class ScreenManager {
    
    /** ウェイクロック用タグ */
    private static final String WAKE_LOCK_TAG = "SCREEN_TAG";
    /** ウェイクロックタイムアウト時間(5分) */
    private static final int WAKE_LOCK_TIMEOUT = 60 * 5 * 1000;

    /** 分割ハンドラ */
    private final Handler mHandler = new Handler();
    /** ウェイクロック用タイムアウト処理のRunnable */
    private final Runnable mWakeLockReleaseRunnable = new ScreenWakeLockReleaser(this);

    /** パワーマネージャ */
    private PowerManager mPowerManager;
    /** ウェイクロック */
    private PowerManager.WakeLock mWakeLock;

    /**
     * コンストラクタ マネージャを初期化する
     * 
     * @param context メインアクティビティ
     */
    public ScreenManager(Context context) {

        LogManager.debug("ScreenManager  create");

        mPowerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Created up front so releaseWakeLock can call isHeld even before any acquire.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
    }

    /**
     * ウェイクロックの取得が可能かどうかをチェック.
     * 
     * @context メインアクティビティ
     * @return true　　可 false　　不可
     */
    private boolean checkWakeLockAvailable(Context context) {

        LogManager.debug("checkWakeLockAvailable");
        boolean available = false;
        int screenOffTime = -1;

        // The default of -1 is returned when the setting is absent, and it then fails the positive
        // check.
        screenOffTime = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);

        LogManager.debug("checkWakeLockAvailable  " + "screenOffTime:" + screenOffTime);

        // Example: a 60000 ms timeout is below 300000 and allows the lock; 0, -1 or 600000 do not,
        // leaving the system timeout in charge.
        if (0 < screenOffTime) {
            if (WAKE_LOCK_TIMEOUT > screenOffTime) {
                available = true;
            }
        }

        return available;
    }

    /**
     * ウェイクロックを取得し、タイムアウト処理を登録する.
     * 
     * @context メインアクティビティ
     */
    public void acquireWakeLock(Context context) {

        LogManager.debug("acquireWakeLock");

        if (checkWakeLockAvailable(context)) {
            LogManager.debug("acquireWakeLock  check time OK");

            if (!mWakeLock.isHeld()) {
                LogManager.debug("acquireWakeLock  acquire");

                mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
                mWakeLock.acquire();
            }

            // Removing before posting restarts the countdown, so each call extends the hold by a
            // full five minutes instead of queuing another runnable.
            mHandler.removeCallbacks(mWakeLockReleaseRunnable);
            mHandler.postDelayed(mWakeLockReleaseRunnable, WAKE_LOCK_TIMEOUT);
        }
    }

    /**
     * ウェイクロックを解放し、タイムアウト処理を削除する.
     */
    public void releaseWakeLock() {

        LogManager.debug("releaseWakeLock");

        if (mWakeLock.isHeld()) {
            LogManager.debug("releaseWakeLock  release");
            mWakeLock.release();
        }
        // Cancelled even when the lock was not held, so no delayed runnable outlives an explicit
        // release.
        mHandler.removeCallbacks(mWakeLockReleaseRunnable);
    }
}
