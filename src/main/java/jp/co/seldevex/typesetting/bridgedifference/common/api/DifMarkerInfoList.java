/*
 * Keeps marker entries in an ArrayList with a cursor, _listArg, shared by all getter and setter
 * pairs. Entries are added only by add, which appends; selectArg merely moves the cursor.
 * Selecting index 2 on a list of two entries therefore fails at the next cursor call with
 * IndexOutOfBoundsException. get(index) reads any entry without touching the cursor. Strings are
 * passed to the entry as given, with no trimming.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 【概要】
 * 美篇データ受渡し用マーカー情報リストクラス。<br>
 * ※現時点ではArrayList<DifMarkerInfo>の実装依存。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifMarkerInfoList
{
    // マーカーリスト
    private List _markerList = null;
    // 格納位置
    private int _listArg = 0;

    /**
     * コンストラクタ
     */
    public DifMarkerInfoList() {
        // Starts empty, so add is needed before the cursor methods can work.
        _markerList = new ArrayList<DifMarkerInfo>();
    }

    /**
     * 指定した初期容量を持つ空のリストを構築する。<br>
     * @param initialCapacity
     */
    public DifMarkerInfoList(final int initialCapacity) {
        _markerList = new ArrayList<DifMarkerInfo>(initialCapacity);
    }

    /**
     * インスタンスをListに追加する。<br>
     * @param info
     */
    public void add(DifMarkerInfo info) {
        // Appends at index size(); null and repeated entries are accepted, as ArrayList allows.
        _markerList.add(info);
    }

    /**
     * 指定したインデックスのインスタンスを取得する。<br>
     * @param index
     * @return インスタンス
     */
    public DifMarkerInfo get(int index) {
        // Returns the stored marker itself, so changes through it are visible to the cursor
        // methods.
        return (DifMarkerInfo)_markerList.get(index);
    }

    /**
     * 色を取得する。<br>
     * @return 色
     */
    public int getColor() {
        // Reads from the entry chosen by the last selectArg, or entry 0 if selectArg was never
        // called.
        return ((DifMarkerInfo)_markerList.get(_listArg)).getColor();
    }

    /**
     * マーカーに対するコメントを取得する。<br>
     * @return マーカーに対するコメント
     */
    public String getComment() {
        return ((DifMarkerInfo)_markerList.get(_listArg)).getComment();
    }

    /**
     * マーカー終了位置を取得する。<br>
     * @return マーカー終了位置
     */
    public String getEndPos() {
        return ((DifMarkerInfo)_markerList.get(_listArg)).getEndPos();
    }

    /**
     * マーカー開始位置を取得する。<br>
     * @return マーカー開始位置
     */
    public String getStartPos() {
        return ((DifMarkerInfo)_markerList.get(_listArg)).getStartPos();
    }

    /**
     * マーカー固有IDを取得する。<br>
     * @return マーカー固有ID
     */
    public String getUniqueKey() {
        return ((DifMarkerInfo)_markerList.get(_listArg)).getUniqueKey();
    }

    /**
     * マーカー登録日時を取得する。<br>
     * @return マーカー登録日時
     */
    public String getUpdateDate() {
        return ((DifMarkerInfo)_markerList.get(_listArg)).getUpdateDate();
    }

    /**
     * 格納位置を設定する。<br>
     * @param listArg
     */
    public void selectArg(int listArg) {
        // Only records the index; unlike the chapter, link and page lists, nothing is inserted
        // here.
        _listArg = listArg;
    }

    /**
     * 色を設定する。<br>
     * @param color
     */
    public void setColor(int color) {
        ((DifMarkerInfo)_markerList.get(_listArg)).setColor(color);
    }

    /**
     * マーカーに対するコメントを設定する。<br>
     * @param comment
     */
    public void setComment(String comment) {
        ((DifMarkerInfo)_markerList.get(_listArg)).setComment(comment);
    }

    /**
     * マーカー終了位置を設定する。<br>
     * @param endPos
     */
    public void setEndPos(String endPos) {
        ((DifMarkerInfo)_markerList.get(_listArg)).setEndPos(endPos);
    }

    /**
     * マーカー開始位置を設定する。<br>
     * @param startPos
     */
    public void setStartPos(String startPos) {
        ((DifMarkerInfo)_markerList.get(_listArg)).setStartPos(startPos);
    }

    /**
     * マーカー固有IDを設定する。<br>
     * @param uniqueKey
     */
    public void setUniqueKey(String uniqueKey) {
        ((DifMarkerInfo)_markerList.get(_listArg)).setUniqueKey(uniqueKey);
    }

    /**
     * マーカー登録日時を設定する。<br>
     * @param updateDate
     */
    public void setUpdateDate(String updateDate) {
        ((DifMarkerInfo)_markerList.get(_listArg)).setUpdateDate(updateDate);
    }

    /**
     * 配列のサイズを取得する。<br>
     * @return リストのサイズ
     */
    public int size() {
        // Counts the entries appended by add.
        return _markerList.size();
    }
}
