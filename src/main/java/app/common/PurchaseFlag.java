package app.common;

/**
 * <strong>
 * 状態値(購入フラグ状態)
 * </strong>
 * <p>
 * 以下の定数を定義する。<br>
 * ・NO、購入時：0<br>
 * ・YES、無料時：1<br>
 * </p>
 */
public enum PurchaseFlag {
    /** 「No」値を定義 */
    NO(0),

    /** 「購入時」値を定義 */
    PURCHASE(0),

    /** 「Yes」値を定義 */
    YES(1),

    /** 「無料時」値を定義 */
    FREE(1);

    /** 定数値 */
    private int value;

    /**
     * コンストラクタ<br>
     * @param value
     *            定数値
     */
    private PurchaseFlag(int value) {
        // NO and PURCHASE share 0, and YES and FREE share 1. getValue cannot tell the pairs apart;
        // compare constants for that.
        this.value = value;
    }

    /**
     * 定数値を取得する<br>
     * @return 定数値
     */
    public int getValue() {
        return this.value;
    }

    /**
     * 定数値を文字列の形式にして取得する<br>
     * @return 定数値（文字列）
     */
    public String getValueText() {
        return String.valueOf(this.value);
    }

}
