/*
 * Resumes the flip animation's XmdfView when it runs.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

class ResumeRunnable implements Runnable {
    final PageFlipAnimationTask owner;

    ResumeRunnable(PageFlipAnimationTask owner) {
        this.owner = owner;
    }

    public void run() {
        // 復帰
        owner.xmdfView.resume();
    }
}
