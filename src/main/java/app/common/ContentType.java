package app.common;

/**
 * <strong>
 * 状態値(コンテンツ種別)
 * </strong>
 * <p>
 * 以下の1項目の定数を定義する。<br>
 * ・サンプル：sample<br>
 * <br>
 * 以下の1項目の定数を定義する。<br>
 * ・製品：product<br>
 * </p>
 */
public enum ContentType {
    /** サンプル */
    SAMPLE("sample"),

    /** 製品 */
    PRODUCT("product");

    /** 定数値<br>*/
    private final String value;

    //----------------------------------------------------------------------
    /**
     * コンストラクタ<br>
     * @param value 定数値
     */
    private ContentType(String value) {
        // Kept final. getValue returns exactly the lowercase "sample" or "product".
        this.value = value;
    }

    //----------------------------------------------------------------------
    /**
     * 定数値を文字列の形式にして取得する<br>
     * @return 定数値（文字列）
     */
    public String getValue() {
        return this.value;
    }

}
