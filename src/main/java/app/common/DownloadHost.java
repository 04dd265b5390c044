package app.common;

/**
 * <strong>
 * ダウンロードホスト列挙型
 * </strong>
 */
public enum DownloadHost {

    /** コンテンツダウンロード */
    CONTENTS_DOWNLOAD("dls.pf.example");

    /** 定数値 */
    private final String value;

    /**
     * コンストラクタ<br>
     * @param value 定数値
     */
    private DownloadHost(String value) {
        // A bare host name with no scheme, port or path. Any URL must add those around it.
        this.value = value;
    }

    /**
     * 定数値を文字列の形式にして取得する<br>
     * @return 定数値（文字列）
     */
    public String getValue() {
        return this.value;
    }

}
