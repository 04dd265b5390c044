package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

class PageFlipFinishRunnable implements Runnable {
    final PageFlipEvent owner;

    PageFlipFinishRunnable(PageFlipEvent owner) {
        this.owner = owner;
    }

    public void run() {
        // データ変更と再描画
        boolean direction;
        // Direction is true exactly when mRightFlipping and mLeftToRight differ.
        if (owner.this$0.mRightFlipping) {
            direction = owner.this$0.mLeftToRight ? false : true;
        } else {
            direction = owner.this$0.mLeftToRight ? true : false;
        }
        owner.this$0.movePage(true, direction);

        // 復帰
        owner.this$0.m_bPageFlip = false;
        // The flip flag is cleared only after the page has moved, then the owner resumes.
        owner.this$0.resume();
    }

}
