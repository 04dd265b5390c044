package app.common;

/**
 * <strong>
 * 状態値(表示状態)
 * </strong>
 * <p>
 * 以下の3項目の定数を定義する。<br>
 * ・非表示<br>
 * ・表示中<br>
 * ・表示<br>
 * </p>
 */
public enum FontGuideVisibility {
    /** 「非表示」値を定義 */
    HIDE(0),

    /** 「表示中」値を定義 */
    VIEW(1),

    /** 「表示」値を定義 */
    UNHIDE(2);

    /** 定数値 */
    private int value;

    //----------------------------------------------------------------------
    /**
     * コンストラクタ<br>
     * @param value 定数値
     */
    private FontGuideVisibility(int value) {
        // Values follow declaration order, so ordinal() equals value here.
        this.value = value;
    }

    //----------------------------------------------------------------------
    /**
     * 定数値を文字列の形式にして取得する<br>
     * @return 定数値（文字列）
     */
    public String getValueText() {
        // Text forms are "0", "1" and "2".
        return String.valueOf(this.value);
    }
}
