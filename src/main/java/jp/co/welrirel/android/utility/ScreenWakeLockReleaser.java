package jp.co.welrirel.android.utility;

/**
 * WakeLock を解除するためのスレッド.
 *
 */
class ScreenWakeLockReleaser implements Runnable {
    /**
     * {@link ScreenManager} を管理.
     *
     */
    final ScreenManager screenManager;

    /**
     * {@link ScreenWakeLockReleaser} を構築します.
     *
     * @param screenManager 自分自身を管理するスクリーンマネージャ
     *
     */
    ScreenWakeLockReleaser(ScreenManager screenManager) {
        this.screenManager = screenManager;
    }

    /**
     * スレッドの実行.
     *
     */
    @Override
    public void run() {
        // Holds no state of its own; each run asks the ScreenManager given at construction to
        // release its wake lock.
        this.screenManager.releaseWakeLock();
    }
}
