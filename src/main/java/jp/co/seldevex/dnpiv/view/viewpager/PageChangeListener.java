package jp.co.seldevex.dnpiv.view.viewpager;

/**
 * ページめくりの状態をViewに伝播させるためのリスナーインターフェース
 */
public interface PageChangeListener {
    /**
     * スクロール中の状態を通知
     *
     * @param position             位置
     * @param positionOffset       オフセット
     * @param positionOffsetPixels オフセット幅
     */
    void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels);

    /**
     * 確定したときに選択されたViewを伝播
     *
     * @param position 位置
     */
    void onPageSelected(final int position);

    /**
     * スクロール状態を伝播する
     *
     * @param state 画面更新状態
     */
    void onPageScrollStateChanged(final int state);

    /**
     * 要求されたページ位置を伝播 (最終ページの先への要求も含む)
     *
     * @param position 位置
     */
    void onPagePositionChanged(final int position);
}
