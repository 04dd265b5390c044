package jp.co.telteno.android.bsreader.common;

/**
 * Runnable that shows the splash dialog on the title's parent.
 */
class ShowSplashDialogRunnable implements Runnable {

    final BSTitle title;

    ShowSplashDialogRunnable(BSTitle t) {
        this.title = t;
    }

    @Override
    public void run() {
        // Only forwards the call; m_parent must be set by the time this runs.
        title.m_parent.showSplashDialog();
    }
}
