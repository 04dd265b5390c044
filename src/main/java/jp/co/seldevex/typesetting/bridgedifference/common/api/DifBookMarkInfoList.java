/*
 * Holds bookmark entries in an ArrayList and gives two ways to reach them. get(index) returns an
 * element directly, while the getter and setter pairs act on the element at a shared cursor,
 * _listArg. Entries enter only through add, which appends; selectArg just moves the cursor and
 * creates nothing. The cursor starts at 0 and is never checked, so a cursor call on an empty list
 * or past the end throws IndexOutOfBoundsException from ArrayList.get.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 【概要】
 * 美篇データ受渡し用ブックマーク情報リストクラス。<br>
 * ※現時点ではArrayList<DifBookMarkInfo>の実装依存。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifBookMarkInfoList
{
    // ブックマークリスト
    private List _bookmarkList = null;
    // 格納位置
    private int _listArg = 0;

    /**
     * コンストラクタ
     */
    public DifBookMarkInfoList() {
        // The list starts empty, so add must run before any cursor call.
        _bookmarkList = new ArrayList<DifBookMarkInfo>();
    }
    
    /**
     * 指定した初期容量を持つ空のリストを構築する。<br>
     * @param initialCapacity
     */
    public DifBookMarkInfoList(final int initialCapacity) {
        _bookmarkList = new ArrayList<DifBookMarkInfo>(initialCapacity);
    }

    
    /**
     * インスタンスをListに追加する。<br>
     * @param info
     */
    public void add(DifBookMarkInfo info) {
        // Appends at the end; a null or a repeated instance is stored as given, as ArrayList
        // allows.
        _bookmarkList.add(info);
    }
    
    /**
     * 指定したインデックスのインスタンスを取得する。<br>
     * @param index
     * @return インスタンス
     */
    public DifBookMarkInfo get(int index) {
        // Returns the stored instance itself, not a copy, so changes made through it show up in
        // later cursor calls on the same index.
        return (DifBookMarkInfo)_bookmarkList.get(index);
    }

    /**
     * 形状を取得する。<br>
     * @return 形状
     */
    public int getColor() {
        return ((DifBookMarkInfo)_bookmarkList.get(_listArg)).getColor();
    }

    /**
     * ブックマーク開始位置を取得する。<br>
     * @return ブックマーク開始位置
     */
    public String getOffset() {
        return ((DifBookMarkInfo)_bookmarkList.get(_listArg)).getOffset();
    }

    /**
     * ブックマーク固有IDを取得する。<br>
     * @return ブックマーク固有ID
     */
    public String getUniqueKey() {
        return ((DifBookMarkInfo)_bookmarkList.get(_listArg)).getUniqueKey();
    }

    /**
     * ブックマーク登録日時を取得する。<br>
     * @return ブックマーク登録日時
     */
    public String getUpdateDate() {
        return ((DifBookMarkInfo)_bookmarkList.get(_listArg)).getUpdateDate();
    }
    
    /**
     * 格納位置を設定する。<br>
     * @param listArg
     */
    public void selectArg(int listArg) {
        // No range check here; a bad index fails only at the next cursor getter or setter.
        _listArg = listArg;
    }
    
    /**
     * 形状を設定する。<br>
     * @param color
     */
    public void setColor(int color) {
        ((DifBookMarkInfo)_bookmarkList.get(_listArg)).setColor(color);
    }

    /**
     * ブックマーク開始位置を設定する。<br>
     * @param offset
     */
    public void setOffset(String offset) {
        ((DifBookMarkInfo)_bookmarkList.get(_listArg)).setOffset(offset);
    }

    /**
     * ブックマーク固有IDを設定する。<br>
     * @param uniqueKey
     */
    public void setUniqueKey(String uniqueKey) {
        ((DifBookMarkInfo)_bookmarkList.get(_listArg)).setUniqueKey(uniqueKey);
    }

    /**
     * ブックマーク登録日時を設定する。<br>
     * @param updateDate
     */
    public void setUpdateDate(String updateDate) {
        ((DifBookMarkInfo)_bookmarkList.get(_listArg)).setUpdateDate(updateDate);
    }

    /**
     * 配列のサイズを取得する。<br>
     * @return リストのサイズ
     */
    public int size() {
        return _bookmarkList.size();
    }
}
