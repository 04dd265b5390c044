package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 拡張Long.
 */
public class LongEx {
    /** 値. */
    private long _num = 0;

    /**
     * 値を取得.
     *
     * @return 値
     */
    public long get() {
        // A mutable holder that starts at 0. A set call is seen by everyone holding this instance.
        return _num;
    }

    /**
     * 値を設定.
     *
     * @param num
     *            値
     */
    public void set(long num) {
        _num = num;
    }
}
