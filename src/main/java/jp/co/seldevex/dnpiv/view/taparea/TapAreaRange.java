package jp.co.seldevex.dnpiv.view.taparea;

/**
 * タップエリア設定バーの範囲設定クラス
 */
class TapAreaRange {
    /**
     * 最小許容範囲
     */
    int minOffset = 0;

    /**
     * 最大許容範囲
     */
    int maxOffset = 0;

    /**
     * コンストラクタ
     *
     * @param listener タップエリアのリスナー
     */
    TapAreaRange(final TapAreaSeekListener listener) {
    }
}
