package app.common;

/**
 * <strong>
 * 状態値(登録状態)
 * </strong>
 * <p>
 * 以下の2項目の定数を定義する。<br>
 * ・未登録<br>
 * ・登録済み<br>
 * </p>
 */
public enum RegistrationState {
    /** 「未登録」値を定義 */
    UNREGISTERED(0),

    /** 「登録済み」値を定義 */
    REGISTERED(1);

    /** 定数値 */
    private int value;

    /**
     * コンストラクタ<br>
     * @param value
     *            定数値
     */
    private RegistrationState(int value) {
        // getValueText gives "0" for UNREGISTERED and "1" for REGISTERED.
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
