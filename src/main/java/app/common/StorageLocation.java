package app.common;

/**
 * <strong>
 * 状態値(ストレージ区分)
 * </strong>
 * <p>
 * 以下の1項目の定数を定義する。<br>
 * ・メインメモリ：1<br>
 * <br>
 * 以下の2項目の定数を定義する。<br>
 * <ul>
 *      <li> 外部メモリ：2</li>
 *      <li> ユーザ領域：2</li>
 * </ul>
 * </p>
 */
public enum StorageLocation {
    /** 「メインメモリ」値を定義 */
    MAIN(1),

    /** 「外部メモリ」値を定義 */
    SD(2),

    /** 「ユーザ領域」値を定義 */
    USER_MEMORY(2);

    /** 定数値 */
    private int value;

    /**
     * コンストラクタ<br>
     * @param value 定数値
     */
    private StorageLocation(int value) {
        // SD and USER_MEMORY both hold 2, so the int 2 cannot be mapped back to one constant. Only
        // MAIN holds 1.
        this.value = value;
    }

    /**
     * 定数値を取得する<br>
     * @return 定数値
     */
    public int getValue() {
        return this.value;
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
