package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 拡張String.
 */
public class StringEx {
    /** 値. */
    private String _str = "";

    /**
     * 値を取得.
     *
     * @return 値
     */
    public String get() {
        return _str;
    }

    /**
     * 値を設定.
     *
     * @param str
     *            値
     */
    public void set(String str) {
        // Null is stored as given, unlike the Info setters, so get may return null.
        _str = str;
    }
}
