package app.common;

/**
 * <strong>
 * 状態値(Yes/No)
 * </strong>
 * <p>
 * 以下の2項目の定数を定義する。<br>
 * ・No：0<br>
 * ・Yes：1<br>
 * </p>
 */
public enum YesNo {
    /** 「No」値を定義 */
    NO(0),

    /** 「Yes」値を定義 */
    YES(1);

    /** 定数値 */
    private int value;

    /**
     * コンストラクタ<br>
     * @param value
     *            定数値
     */
    private YesNo(int value) {
        // Only an int accessor exists here. There is no text form like the other state enums have.
        this.value = value;
    }

    /**
     * 定数値を取得する<br>
     * @return 定数値
     */
    public int getValue() {
        return this.value;
    }

}
