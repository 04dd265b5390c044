package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. サイズ情報構造体クラス(内部用).
 */
public class DifSizeInfo {
    /** 高さ. */
    private double _h = 0.0D;

    /** 幅. */
    private double _w = 0.0D;

    /**
     * コンストラクター.
     */
    public DifSizeInfo() {
        // Do Nothing.
    }

    /**
     * コンストラクター.
     *
     * @param h
     *            高さ
     * @param w
     *            幅
     */
    public DifSizeInfo(double h, double w) {
        // Height comes before width. Both parameters are double, so swapping them compiles without
        // complaint.
        _h = h;
        _w = w;
    }

    /**
     * 高さ取得.
     *
     * @return 高さ
     */
    public double getSizeH() {
        return _h;
    }

    /**
     * 幅取得.
     *
     * @return 幅
     */
    public double getSizeW() {
        return _w;
    }

    /**
     * 高さ設定.
     *
     * @param rectheight
     *            高さ
     */
    public void setSizeH(double rectheight) {
        // Stored as given, with no check for negative or NaN values.
        _h = rectheight;
    }

    /**
     * 幅設定.
     *
     * @param rectwidth
     *            幅
     */
    public void setSizeW(double rectwidth) {
        _w = rectwidth;
    }
}
