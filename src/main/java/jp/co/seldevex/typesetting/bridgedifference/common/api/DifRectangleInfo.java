package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. ページ内指定矩形情報クラス(内部用).
 */
public class DifRectangleInfo {

    /** coordinates1(座標情報). */
    private final DifCoordinatesInfo _coordinates1 = new DifCoordinatesInfo();

    /** coordinates2(座標情報). */
    private final DifCoordinatesInfo _coordinates2 = new DifCoordinatesInfo();

    /** coordinates3(座標情報). */
    private final DifCoordinatesInfo _coordinates3 = new DifCoordinatesInfo();

    /** coordinates4(座標情報). */
    private final DifCoordinatesInfo _coordinates4 = new DifCoordinatesInfo();

    /** 矩形情報のサイズ. */
    private final DifSizeInfo _size = new DifSizeInfo();

    /**
     * coordinates1(座標情報)のX座標を取得.
     *
     * @return coordinates1(座標情報)のX座標
     */
    public double getCoordinates1X() {
        // The four coordinate holders and the size holder are created once and never replaced.
        // Every setter changes the same instance that the matching getter reads.
        return _coordinates1.getX();
    }

    /**
     * coordinates1(座標情報)のY座標を取得.
     *
     * @return coordinates1(座標情報)のY座標
     */
    public double getCoordinates1Y() {
        return _coordinates1.getY();
    }

    /**
     * coordinates2(座標情報)のX座標を取得.
     *
     * @return coordinates2(座標情報)のX座標
     */
    public double getCoordinates2X() {
        return _coordinates2.getX();
    }

    /**
     * coordinates2(座標情報)のY座標を取得.
     *
     * @return coordinates2(座標情報)のY座標
     */
    public double getCoordinates2Y() {
        return _coordinates2.getY();
    }

    /**
     * coordinates3(座標情報)のX座標を取得.
     *
     * @return coordinates3(座標情報)のX座標
     */
    public double getCoordinates3X() {
        return _coordinates3.getX();
    }

    /**
     * coordinates3(座標情報)のY座標を取得.
     *
     * @return coordinates3(座標情報)のY座標
     */
    public double getCoordinates3Y() {
        return _coordinates3.getY();
    }

    /**
     * coordinates4(座標情報)のX座標を取得.
     *
     * @return coordinates4(座標情報)のX座標
     */
    public double getCoordinates4X() {
        return _coordinates4.getX();
    }

    /**
     * coordinates4(座標情報)のY座標を取得.
     *
     * @return coordinates4(座標情報)のY座標
     */
    public double getCoordinates4Y() {
        return _coordinates4.getY();
    }

    /**
     * 矩形サイズ(mm) H 取得.
     *
     * @return 矩形サイズ(mm)H
     */
    public double getRectInfoHeightSize() {
        // Reads the height of the size holder. The height and width setters write the same holder.
        return _size.getSizeH();
    }

    /**
     * 矩形サイズ(mm) W 取得.
     *
     * @return 矩形サイズ(mm)W
     */
    public double getRectInfoWidthSize() {
        return _size.getSizeW();
    }

    /**
     * coordinates1(座標情報)のX座標を設定.
     *
     * @param value
     *            X座標
     */
    public void setCoordinates1X(double value) {
        // Setting a corner never changes the width or height, and setting a size never moves a
        // corner. Nothing here keeps the four corners and the size consistent.
        _coordinates1.setX(value);
    }

    /**
     * coordinates1(座標情報)のY座標を設定.
     *
     * @param value
     *            Y座標
     */
    public void setCoordinates1Y(double value) {
        _coordinates1.setY(value);
    }

    /**
     * coordinates2(座標情報)のX座標を設定.
     *
     * @param value
     *            X座標
     */
    public void setCoordinates2X(double value) {
        _coordinates2.setX(value);
    }

    /**
     * coordinates2(座標情報)のY座標を設定.
     *
     * @param value
     *            Y座標
     */
    public void setCoordinates2Y(double value) {
        _coordinates2.setY(value);
    }

    /**
     * coordinates3(座標情報)のX座標を設定.
     *
     * @param value
     *            X座標
     */
    public void setCoordinates3X(double value) {
        _coordinates3.setX(value);
    }

    /**
     * coordinates3(座標情報)のY座標を設定.
     *
     * @param value
     *            Y座標
     */
    public void setCoordinates3Y(double value) {
        _coordinates3.setY(value);
    }

    /**
     * coordinates4(座標情報)のX座標を設定.
     *
     * @param value
     *            X座標
     */
    public void setCoordinates4X(double value) {
        _coordinates4.setX(value);
    }

    /**
     * coordinates4(座標情報)のY座標を設定.
     *
     * @param value
     *            Y座標
     */
    public void setCoordinates4Y(double value) {
        _coordinates4.setY(value);
    }

    /**
     * コンストラクター.
     *
     */
    public DifRectangleInfo() {
        // Do Nothing.
    }

    /**
     * 矩形サイズ(mm) H 設定.
     *
     * @param rectheight
     *            矩形サイズ(mm) H
     */
    public void setRectInfoHeightSize(double rectheight) {
        // DifSizeInfo stores the value as given, so a negative, zero or NaN height is kept
        // unchanged. The width setter below behaves the same way.
        _size.setSizeH(rectheight);
    }

    /**
     * 矩形サイズ(mm) W 設定.
     *
     * @param rectwidth
     *            矩形サイズ(mm) W
     */
    public void setRectInfoWidthSize(double rectwidth) {
        _size.setSizeW(rectwidth);
    }
}
