package app.common;

/**
 * <strong>
 * 状態値(表示状態)
 * </strong>
 * <p>
 * 以下の2項目の定数を定義する。<br>
 * ・非表示<br>
 * ・表示中<br>
 * </p>
 */
public enum DisplayState {
    /** 「非表示」値を定義 */
    HIDE(0),

    /** 「表示中」値を定義 */
    VIEW(1);

    /** 定数値 */
    private int value;

    /**
     * コンストラクタ<br>
     * @param value 定数値
     */
    private DisplayState(int value) {
        // HIDE and VIEW hold the same 0 and 1 as in FontGuideVisibility and ViewVisibility.
        this.value = value;
    }

    //----------------------------------------------------------------------
    /**
     * 定数値を文字列の形式にして取得する<br>
     * @return 定数値（文字列）
     */
    public String getValueText() {
        return String.valueOf(this.value);
    }
}
