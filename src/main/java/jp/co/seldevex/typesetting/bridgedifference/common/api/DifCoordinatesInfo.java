package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】
 * 美篇データ受渡し用座標情報クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifCoordinatesInfo
{
    // X座標
    private double _x = 0;
    // Y座標
    private double _y = 0;

    /**
     * コンストラクタ
     */
    public DifCoordinatesInfo(){
        super();
    }
    
    /**
     * X座標を取得する。<br>
     * @return X座標
     */
    public double getX() {
        // Both coordinates default to 0.0 and accept any double, including negative values and
        // NaN.
        return _x;
    }

    /**
     * Y座標を取得する。<br>
     * @return Y座標
     */
    public double getY() {
        return _y;
    }

    /**
     * X座標を設定する。<br>
     * @param x
     */
    public void setX(double x) {
        _x = x;
    }

    /**
     * Y座標を設定する。<br>
     * @param y
     */
    public void setY(double y) {
        _y = y;
    }
}
