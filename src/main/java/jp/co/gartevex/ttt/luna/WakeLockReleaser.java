/*
 * Task whose run releases the viewer's wake lock; it keeps no state other than the viewer.
 */
package jp.co.gartevex.ttt.luna;

class WakeLockReleaser implements Runnable {
    final LunaViewer viewer;

    WakeLockReleaser(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.releaseWakeLock();
    }
}
