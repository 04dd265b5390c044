/*
 * Builds a list of links one at a time. selectArg(i) sets the cursor to i and inserts a new
 * DifLinkInfo at that index, and the setters then fill the entry at the cursor. The getters read
 * the same entry, forwarding to DifLinkInfo, which in turn forwards coordinate and size calls to
 * its rectangle. String setters trim their argument before storing it, so they need a non-null
 * value, while numeric values pass through unchanged. get(index) bypasses the cursor.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 【概要】
 * 美篇データ受渡し用リンク情報リストクラス。<br>
 * ※現時点ではArrayList<DifLinkInfo>の実装依存。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifLinkInfoList
{
    // リンクリスト
    private List _linkList = null;
    // 格納位置
    private int _listArg = 0;

    /**
     * コンストラクタ
     * @param initialCapacity(create時のsize)
     */
    public DifLinkInfoList(final int initialCapacity) {
        // The list starts empty; any cursor call before the first selectArg throws
        // IndexOutOfBoundsException.
        _linkList = new ArrayList(initialCapacity);
    }
    
    /**
     * 指定したインデックスのインスタンスを取得する。<br>
     * @param index
     * @return インスタンス
     */
    public DifLinkInfo get(int index) {
        // Returns the stored link itself, so edits through it are seen by later cursor getters.
        return (DifLinkInfo)_linkList.get(index);
    }

    /**
     * リンク有効期限を取得する。<br>
     * @return リンク有効期限
     */
    public String getExpirationDate() {
        // Reads the entry at the last selected index; the value was trimmed on the way in by
        // setExpirationDate.
        return ((DifLinkInfo)_linkList.get(_listArg)).getExpirationDate();
    }

    /**
     * リンク種別を取得する。<br>
     * @return リンク種別
     */
    public int getLinkType() {
        // The entry keeps the type as a short, which widens to int here. setLinkType narrows with
        // a cast, so 65537 is stored and read back as 1.
        return ((DifLinkInfo)_linkList.get(_listArg)).getType();
    }

    /**
     * リンク先位置を取得する。<br>
     * @return リンク先位置
     */
    public String getMovePos() {
        // Trimmed on input like the other string fields, so " 12 " comes back as "12".
        return ((DifLinkInfo)_linkList.get(_listArg)).getMovePos();
    }

    /**
     * リンク先位置の固有IDを取得する。<br>
     * @return リンク先位置の固有ID
     */
    public String getObjectId() {
        // Comes from the entry's _id field, trimmed when it was set.
        return ((DifLinkInfo)_linkList.get(_listArg)).getObjectId();
    }
    
    /**
     * 座標Xの１番目の値を取得する。<br>
     * @return 座標Xの１番目の値
     */
    public double getRectInfoCoordinates1X() {
        // Each coordinate getter goes through DifLinkInfo to its rectangle, so it reflects the
        // rectangle currently installed in that entry.
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates1X();
    }
    
    /**
     * 座標Yの１番目の値を取得する。<br>
     * @return 座標Yの１番目の値
     */
    public double getRectInfoCoordinates1Y() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates1Y();
    }
    
    /**
     * 座標Xの２番目の値を取得する。<br>
     * @return 座標Xの２番目の値
     */
    public double getRectInfoCoordinates2X() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates2X();
    }
    
    /**
     * 座標Yの２番目の値を取得する。<br>
     * @return 座標Yの２番目の値
     */
    public double getRectInfoCoordinates2Y() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates2Y();
    }
    
    /**
     * 座標Xの３番目の値を取得する。<br>
     * @return 座標Xの３番目の値
     */
    public double getRectInfoCoordinates3X() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates3X();
    }
    
    /**
     * 座標Yの３番目の値を取得する。<br>
     * @return 座標Yの３番目の値
     */
    public double getRectInfoCoordinates3Y() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates3Y();
    }
    
    /**
     * 座標Xの４番目の値を取得する。<br>
     * @return 座標Xの４番目の値
     */
    public double getRectInfoCoordinates4X() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates4X();
    }
    
    /**
     * 座標Yの４番目の値を取得する。<br>
     * @return 座標Yの４番目の値
     */
    public double getRectInfoCoordinates4Y() {
        return ((DifLinkInfo)_linkList.get(_listArg)).getCoordinates4Y();
    }
    
    /**
     * 長方形の高さを取得する。<br>
     * @return 長方形の高さ
     */
    public double getRectInfoHeightSize() {
        // Height and width come from the same rectangle as the coordinates.
        return ((DifLinkInfo)_linkList.get(_listArg)).getRectInfoHeightSize();
    }
    
    /**
     * 長方形の幅を取得する。<br>
     * @return 長方形の幅
     */
    public double getRectInfoWidthSize() {
        // Width, like height, is set without any check against the four corner points.
        return ((DifLinkInfo)_linkList.get(_listArg)).getRectInfoWidthSize();
    }
    
    /**
     * 格納位置を設定する。<br>
     * @param listArg
     */
    public void selectArg(int listArg) {
        // Inserts instead of replacing, so index must be in 0..size() and later entries shift
        // right. Selecting an index that already holds a link leaves two entries: with three
        // links, selectArg(3) appends, and selectArg(0) pushes all three back by one.
        _listArg = listArg;
        // indexで指定した位置にinstanceを追加する
        _linkList.add(listArg, new DifLinkInfo());
    }
    
    /**
     * リンク有効期限を設定する。<br>
     * @param expirationDate
     */
    public void setExpirationDate(String expirationDate) {
        ((DifLinkInfo)_linkList.get(_listArg)).setExpirationDate(expirationDate.trim());
    }

    
    /**
     * リンク種別を設定する。<br>
     * @param linkType
     */
    public void setLinkType(int linkType) {
        ((DifLinkInfo)_linkList.get(_listArg)).setType((short)linkType);
    }

    /**
     * リンク先位置を設定する。<br>
     * @param movePos
     */
    public void setMovePos(String movePos) {
        ((DifLinkInfo)_linkList.get(_listArg)).setMovePos(movePos.trim());
    }
    
    /**
     * リンク先位置の固有IDを設定する。<br>
     * @param objectId
     */
    public void setObjectId(String objectId) {
        ((DifLinkInfo)_linkList.get(_listArg)).setObjectId(objectId.trim());
    }


    /**
     * 座標Xの１番目の値を設定する。<br>
     * @param coordinates1X
     */
    public void setRectInfoCoordinates1X(double coordinates1X) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates1X(coordinates1X);
    }
    
    /**
     * 座標Yの１番目の値を設定する。<br>
     * @param coordinates1Y
     */
    public void setRectInfoCoordinates1Y(double coordinates1Y) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates1Y(coordinates1Y);
    }
    
    /**
     * 座標Xの２番目の値を設定する。<br>
     * @param coordinates2X
     */
    public void setRectInfoCoordinates2X(double coordinates2X) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates2X(coordinates2X);
    }
    
    /**
     * 座標Yの２番目の値を設定する。<br>
     * @param coordinates2Y
     */
    public void setRectInfoCoordinates2Y(double coordinates2Y) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates2Y(coordinates2Y);
    }
    
    /**
     * 座標Xの３番目の値を設定する。<br>
     * @param coordinates3X
     */
    public void setRectInfoCoordinates3X(double coordinates3X) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates3X(coordinates3X);
    }
    
    /**
     * 座標Yの３番目の値を設定する。<br>
     * @param coordinates3Y
     */
    public void setRectInfoCoordinates3Y(double coordinates3Y) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates3Y(coordinates3Y);
    }
    
    /**
     * 座標Xの４番目の値を設定する。<br>
     * @param coordinates4X
     */
    public void setRectInfoCoordinates4X(double coordinates4X) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates4X(coordinates4X);
    }
    
    /**
     * 座標Yの４番目の値を設定する。<br>
     * @param coordinates4Y
     */
    public void setRectInfoCoordinates4Y(double coordinates4Y) {
        ((DifLinkInfo)_linkList.get(_listArg)).setCoordinates4Y(coordinates4Y);
    }
    
    /**
     * 長方形の高さを設定する。<br>
     * @param value
     */
    public void setRectInfoHeightSize(double value) {
        ((DifLinkInfo)_linkList.get(_listArg)).setRectInfoHeightSize(value);
    }
    
    /**
     * 長方形の幅を設定する。<br>
     * @param value
     */
    public void setRectInfoWidthSize(double value) {
        ((DifLinkInfo)_linkList.get(_listArg)).setRectInfoWidthSize(value);
    }

    
    /**
     * 配列のサイズを取得する。<br>
     * @return リストのサイズ
     */
    public int size() {
        // Equals the number of selectArg calls that succeeded, since nothing else adds entries.
        return _linkList.size();
    }
}
