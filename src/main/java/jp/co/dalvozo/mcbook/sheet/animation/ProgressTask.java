/*
 * Sets the owner's targetPage to 3 and passes that value to the owner's page listener's progress
 * callback when a listener is set.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

class ProgressTask implements Runnable {
    final SimpleAnimator owner;
    ProgressTask(SimpleAnimator sa) {
        this.owner = sa;
    }

    @Override
    public void run() {
        this.owner.targetPage = 3;
        if (this.owner.pageListener != null) {
            this.owner.pageListener.onPageAnimationProgress(this.owner.targetPage);
        }
    }
}
