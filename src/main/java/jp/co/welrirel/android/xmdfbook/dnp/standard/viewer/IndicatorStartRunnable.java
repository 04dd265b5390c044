/*
 * Starts the page indicator animation with the reader's current position rate and content
 * direction, provided the view is still live and an animation task exists.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/** インジケータアニメーションの開始 */
class IndicatorStartRunnable implements Runnable {
    final XmdfView view;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    IndicatorStartRunnable(XmdfView parent) {
        view = parent;
    }

    /**
     * イベントスレッド内でのアニメーション処理
     */
    public void run() {
        // Both checks guard against this running after XmdfView.instance has been cleared or
        // before the animation task has been created.
        if (XmdfView.instance != null && view.indicatorAnimeEvent != null) {
            view.indicatorAnimeEvent.start(view.jniGetCurrentRate(),
                    view.mIsContentDirection);
        }
    }

}
