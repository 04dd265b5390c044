package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 拡張Int.
 */
public class IntEx {
    /** 値. */
    private int _num = 0;

    /**
     * 値を取得.
     *
     * @return 値
     */
    public int get() {
        // A mutable holder that starts at 0. A set call is seen by everyone holding this instance.
        return _num;
    }

    /**
     * 値を設定.
     *
     * @param num
     *            値
     */
    public void set(int num) {
        _num = num;
    }
}
