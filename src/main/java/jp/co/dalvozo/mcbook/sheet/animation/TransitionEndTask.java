/*
 * Runnable that runs the owner's transition-end handling with a null animation.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

class TransitionEndTask implements Runnable {
    final SimpleAnimator owner;

    TransitionEndTask(SimpleAnimator sa) {
        this.owner = sa;
    }

    @Override
    public void run() {
        this.owner.onTransitionEnd(null);
    }
}
