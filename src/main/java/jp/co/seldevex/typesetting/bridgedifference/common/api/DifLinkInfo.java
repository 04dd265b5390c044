/*
 * Holds one link: its target position, its type, an expiry string, a target ID and a rectangle
 * area. Every coordinate, width and height method forwards to the DifRectangleInfo held in _rect,
 * so this class stores none of those numbers itself. The rectangle can be swapped with
 * setRectangleInfo, after which all those forwarded calls reach the new object.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】
 * 美篇データ受渡し用リンク情報クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifLinkInfo
{
    // リンク先位置
    private String _movePos = "";
    // リンク種別(1：インターナルリンク、2：イメージリンク、3：曲リンク)
    private short _type = 1;
    // リンクエリア(Rectangle)
    private DifRectangleInfo _rect = new DifRectangleInfo();
    // リンク有効期限
    private String _expirationDate = "";
    // リンク先位置を示す固有ID
    private String _id = "";
    
    /**
     * コンストラクタ
     */
    public DifLinkInfo(){
        // Fields keep their declared starting values: type 1, empty strings, and a new rectangle
        // owned by this instance alone.
        super();
    }

    /**
     * 座標Xの１番目の値を取得する。<br>
     * @return 座標Xの１番目の値
     */
    public double getCoordinates1X() {
        // Reads from whatever rectangle _rect refers to at call time, so a prior setRectangleInfo
        // changes what all eight coordinate getters return.
        return _rect.getCoordinates1X();
    }
    
    /**
     * 座標Yの１番目の値を取得する。<br>
     * @return 座標Yの１番目の値
     */
    public double getCoordinates1Y() {
        return _rect.getCoordinates1Y();
    }
    
    /**
     * 座標Xの２番目の値を取得する。<br>
     * @return 座標Xの２番目の値
     */
    public double getCoordinates2X() {
        return _rect.getCoordinates2X();
    }
    
    /**
     * 座標Yの２番目の値を取得する。<br>
     * @return 座標Yの２番目の値
     */
    public double getCoordinates2Y() {
        return _rect.getCoordinates2Y();
    }
    
    /**
     * 座標Xの３番目の値を取得する。<br>
     * @return 座標Xの３番目の値
     */
    public double getCoordinates3X() {
        return _rect.getCoordinates3X();
    }
    
    /**
     * 座標Yの３番目の値を取得する。<br>
     * @return 座標Yの３番目の値
     */
    public double getCoordinates3Y() {
        return _rect.getCoordinates3Y();
    }
    
    /**
     * 座標Xの４番目の値を取得する。<br>
     * @return 座標Xの４番目の値
     */
    public double getCoordinates4X() {
        return _rect.getCoordinates4X();
    }
    
    /**
     * 座標Yの４番目の値を取得する。<br>
     * @return 座標Yの４番目の値
     */
    public double getCoordinates4Y() {
        return _rect.getCoordinates4Y();
    }
    
    /**
     * リンク有効期限を取得する。<br>
     * @return リンク有効期限
     */
    public String getExpirationDate() {
        return _expirationDate;
    }

    /**
     * リンク先位置を取得する。<br>
     * @return リンク先位置
     */
    public String getMovePos() {
        return _movePos;
    }

    /**
     * リンク先位置の固有IDを取得する。<br>
     * @return リンク先位置の固有ID
     */
    public String getObjectId() {
        // The value is kept in _id and exposed under the name ObjectId.
        return _id;
    }
    
    /**
     * 長方形の高さを取得する。<br>
     * @return 長方形の高さ
     */
    public double getRectInfoHeightSize() {
        // Height and width are kept by the rectangle alongside the four points; nothing here
        // derives one from the other.
        return _rect.getRectInfoHeightSize();
    }
    
    /**
     * 長方形の幅を取得する。<br>
     * @return 長方形の幅
     */
    public double getRectInfoWidthSize() {
        return _rect.getRectInfoWidthSize();
    }
    
    /**
     * 長方形情報を取得する。<br>
     * @return 長方形情報
     */
    public DifRectangleInfo getRectangleInfo() {
        // Hands out the same rectangle object, not a copy, so a caller that changes it alters this
        // link's area.
        return _rect;
    }
    
    /**
     * リンク種別を取得する。<br>
     * @return リンク種別
     */
    public short getType() {
        // Defaults to 1; DifLinkInfoList widens it to int when it reads it.
        return _type;
    }

    /**
     * 座標Xの１番目の値を設定する。<br>
     */
    public void setCoordinates1X(double coordinates1x) {
        // Coordinate setters write through to the current rectangle; if that rectangle is shared
        // with a caller, the caller sees the change.
        _rect.setCoordinates1X(coordinates1x);
    }

    /**
     * 座標Yの１番目の値を設定する。<br>
     */
    public void setCoordinates1Y(double coordinates1y) {
        _rect.setCoordinates1Y(coordinates1y);
    }

    /**
     * 座標Xの２番目の値を設定する。<br>
     */
    public void setCoordinates2X(double coordinates2x) {
        _rect.setCoordinates2X(coordinates2x);
    }

    /**
     * 座標Yの２番目の値を設定する。<br>
     */
    public void setCoordinates2Y(double coordinates2y) {
        _rect.setCoordinates2Y(coordinates2y);
    }

    /**
     * 座標Xの３番目の値を設定する。<br>
     */
    public void setCoordinates3X(double coordinates3x) {
        _rect.setCoordinates3X(coordinates3x);
    }

    /**
     * 座標Yの３番目の値を設定する。<br>
     */
    public void setCoordinates3Y(double coordinates3y) {
        _rect.setCoordinates3Y(coordinates3y);
    }

    /**
     * 座標Xの４番目の値を設定する。<br>
     */
    public void setCoordinates4X(double coordinates4x) {
        _rect.setCoordinates4X(coordinates4x);
    }

    /**
     * 座標Yの４番目の値を設定する。<br>
     */
    public void setCoordinates4Y(double coordinates4y) {
        _rect.setCoordinates4Y(coordinates4y);
    }

    
    /**
     * リンク有効期限を設定する。<br>
     * @param expirationDate
     */
    public void setExpirationDate(String expirationDate) {
        // Stored as given, without trimming; DifLinkInfoList trims before calling this.
        _expirationDate = expirationDate;
    }

    /**
     * リンク先位置を設定する。<br>
     * @param movePos
     */
    public void setMovePos(String movePos) {
        _movePos = movePos;
    }
    
    /**
     * リンク先位置の固有IDを設定する。<br>
     * @param objectId
     */
    public void setObjectId(String objectId) {
        _id = objectId;
    }

    /**
     * 長方形の高さを設定する。<br>
     * @param rectinfoheightsize
     */
    public void setRectInfoHeightSize(double rectinfoheightsize) {
        _rect.setRectInfoHeightSize(rectinfoheightsize);
    }
    
    /**
     * 長方形の幅を設定する。<br>
     * @param rectinfowidthsize
     */
    public void setRectInfoWidthSize(double rectinfowidthsize) {
        _rect.setRectInfoWidthSize(rectinfowidthsize);
    }
    
    /**
     * 長方形情報を設定する。<br>
     * @param rectInfo
     */
    public void setRectangleInfo(DifRectangleInfo rectInfo){
        // Replaces the reference rather than copying values, so the link and the caller now share
        // one rectangle. rectInfo must be non-null, since every coordinate and size method
        // dereferences _rect.
        _rect = rectInfo;
    }
    
    /**
     * リンク種別を設定する。<br>
     * @param type(1/2/3)
     */
    public void setType(short type) {
        // Any short is accepted; nothing limits it to 1, 2 or 3.
        _type = type;
    }
}
