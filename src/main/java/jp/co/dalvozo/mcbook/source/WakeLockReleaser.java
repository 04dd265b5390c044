/*
 * Releases the shared wake lock in AppUtils when its timeout elapses.
 */
package jp.co.dalvozo.mcbook.source;

/* スクリーンスリープロック解除Runnableクラス */
final class WakeLockReleaser implements Runnable {

    @Override
    public void run() {
        AppUtils.releaseWakeLock();
    }
}
