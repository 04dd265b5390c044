package app.common;

/**
 * <strong>
 * Viewの表示・非表示を定義する定数クラス
 * </strong>
 * <p>
 * Viewの表示・非表示を定義する定数を扱う。
 * </p>
 */
public enum ViewVisibility {
    /** 非表示状態<br>*/
    HIDE(0),

    /** 表示状態<br>*/
    VIEW(1);

    /** 定数値<br> */
    private int value;

    /**
     * コンストラクタ<br>
     * @param value 定数値
     */
    private ViewVisibility(int value) {
        // Text forms are "0" and "1", the same values as DisplayState HIDE and VIEW.
        this.value = value;
    }

    /**
     * 定数値を文字列の形式にして取得する<br>
     * @return 定数値（文字列）
     */
    public String getValueText() {
        return String.valueOf(this.value);
    }
}
