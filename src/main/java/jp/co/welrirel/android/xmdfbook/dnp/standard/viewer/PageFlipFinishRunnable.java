/*
 * Completes a page flip animation by moving one page in the computed direction, clearing the flip
 * flag and resuming the view.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

class PageFlipFinishRunnable implements Runnable {
    final PageFlipAnimationTask owner;

    PageFlipFinishRunnable(PageFlipAnimationTask owner) {
        this.owner = owner;
    }

    public void run() {
        // データ変更と再描画
        boolean direction;
        // The direction is true when mRightFlipping and mLeftToRight differ. A right flip in
        // left-to-right layout gives false, and a left flip in left-to-right layout gives true.
        if (owner.xmdfView.mRightFlipping) {
            direction = owner.xmdfView.mLeftToRight ? false : true;
        } else {
            direction = owner.xmdfView.mLeftToRight ? true : false;
        }
        owner.xmdfView.movePage(true, direction);

        // 復帰
        owner.xmdfView.m_bPageFlip = false;
        owner.xmdfView.resume();
    }

}
