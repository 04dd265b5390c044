package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 拡張Float.
 */
public class FloatEx {
    /** 値. */
    private float _fnum = 0.0F;

    /**
     * 値を加算.
     *
     * @param add_num
     *            加算値
     */
    public void add(float add_num) {
        // Repeated float addition builds up rounding error. Adding 0.1F ten times from 0 gives
        // 1.0000001F, not 1.0F.
        _fnum += add_num;
    }

    /**
     * 値を取得.
     *
     * @return 値
     */
    public float get() {
        return _fnum;
    }

    /**
     * 値を設定.
     *
     * @param num
     *            値
     */
    public void set(float num) {
        _fnum = num;
    }
}
