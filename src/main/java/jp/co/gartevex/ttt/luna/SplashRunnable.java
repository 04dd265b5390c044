/*
 * When run, this queues empty message 0 on the viewer's splashHandler with a 2000 ms delay, so it
 * does not act immediately.
 */
package jp.co.gartevex.ttt.luna;

class SplashRunnable implements Runnable {
    final LunaViewer lunaViewer;
    SplashRunnable(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }
    @Override
    public void run() {
        lunaViewer.splashHandler.
                sendEmptyMessageDelayed(0, 2000L);
    }
}
