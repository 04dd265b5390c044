/*
 * Builds a list of page entries one at a time. selectArg(i) moves the cursor to i and inserts a
 * fresh DifPageStructureInfo there, the setters then fill that entry, and the getters read it
 * back. The setters for the next, previous and start offsets trim before forwarding, so they need
 * non-null input. setPairPage forwards unchanged and leaves trimming and null handling to the
 * entry, and setNombre stores text as given. Both the list and its elements are Serializable.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 【概要】
 * 美篇データ受渡し用ページ構成リストクラス。<br>
 * ※現時点ではArrayList<DifPageStructureInfo>の実装依存。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifPageStructureInfoList implements Serializable
{

    /**
     * Fixed stream identifier; changing it makes previously serialized lists fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -95836156943518966L;

    // ページリスト
    private List _pagelist = null;
    // 格納位置
    private int _listArg = 0;

    /**
     * コンストラクタ
     * @param initialCapacity(create時のsize)
     */
    public DifPageStructureInfoList(final int initialCapacity) {
        // The list starts empty, so each cursor method throws IndexOutOfBoundsException until
        // selectArg has inserted an entry at the cursor.
        _pagelist = new ArrayList(initialCapacity);
    }
    
    /**
     * 指定したインデックスのインスタンスを取得する。<br>
     * @param index
     * @return インスタンス
     */
    public DifPageStructureInfo get(int index) {
        // Returns the stored entry itself, not a copy.
        return (DifPageStructureInfo)_pagelist.get(index);
    }

    /**
     * 章番号を取得する。<br>
     * @return 章番号
     */
    public int getChapterNum() {
        // A freshly inserted entry reports chapter 0 until setChapterNum runs, as do the other int
        // fields.
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getChapterNum();
    }

    /**
     * 白紙設定情報を取得する。<br>
     * @return 白紙設定情報
     */
    public int getIsLayoutBlank() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getIsLayoutBlank();
    }

    /**
     * 白紙ページ情報を取得する。<br>
     * @return 白紙ページ情報
     */
    public int getIsWhitePage() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getIsWhitePage();
    }

    /**
     * ページ種別を取得する。<br>
     * @return ページ種別
     */
    public int getLinkType() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getLinkType();
    }

    /**
     * 次ページの先頭オフセット位置を取得する。<br>
     * @return 次ページの先頭オフセット位置
     */
    public String getNextPage() {
        // The value was trimmed twice on input, once in setNextPage and once in the entry.
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getNextPage();
    }

    /**
     * Nombreを取得する。<br>
     * @return Nombre
     */
    public String getNombre() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getNombre();
    }

    /**
     * ページ開始オフセット位置を取得する。<br>
     * @return ページ開始オフセット位置
     */
    public String getOffset() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getOffset();
    }

    /**
     * ペアページの先頭オフセット位置を取得する。<br>
     * @return ペアページの先頭オフセット位置
     */
    public String getPairPage() {
        // setPairPage passes its argument through, so a null leaves the previous value in place
        // because the entry ignores null, while other strings arrive trimmed by the entry.
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getPairPage();
    }

    /**
     * 前ページの先頭オフセット位置を取得する。<br>
     * @return 前ページの先頭オフセット位置
     */
    public String getPrevPage() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getPrevPage();
    }

    /**
     * 見開き上の位置を取得する。<br>
     * @return 見開き上の位置
     */
    public int getSpreadPosition() {
        return ((DifPageStructureInfo)_pagelist.get(_listArg)).getSpreadPosition();
    }
    
    /**
     * 格納位置を設定する。<br>
     * @param listArg
     */
    public void selectArg(int listArg) {
        // Inserts rather than replaces, so i must be in 0..size(). With four pages, selectArg(1)
        // places the new page at 1 and shifts the old pages 1 to 3 up to 2 to 4.
        _listArg = listArg;
        // indexで指定した位置にinstanceを追加する
        _pagelist.add(listArg, new DifPageStructureInfo());
    }

    /**
     * 章番号を設定する。<br>
     * @param chapterNum
     */
    public void setChapterNum(int chapterNum) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setChapterNum(chapterNum);
    }

    /**
     * 白紙設定情報を設定する。<br>
     * @param isLayoutBlank
     */
    public void setIsLayoutBlank(int isLayoutBlank) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setIsLayoutBlank(isLayoutBlank);
    }

    /**
     * 白紙ページ情報を設定する。<br>
     * @param isWhitePage
     */
    public void setIsWhitePage(int isWhitePage) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setIsWhitePage(isWhitePage);
    }

    /**
     * ページ種別を設定する。<br>
     * @param linkType
     */
    public void setLinkType(int linkType) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setLinkType(linkType);
    }


    /**
     * 次ページの先頭オフセット位置を設定する。<br>
     * @param nextPage
     */
    public void setNextPage(String nextPage) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setNextPage(nextPage.trim());
    }


    /**
     * Nombreを設定する。<br>
     * @param nombre
     */
    public void setNombre(String nombre) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setNombre(nombre);
    }


    /**
     * ページ開始オフセット位置を設定する。<br>
     * @param offset
     */
    public void setOffset(String offset) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setOffset(offset.trim());
    }


    /**
     * ペアページの先頭オフセット位置を設定する。<br>
     * @param pairPage
     */
    public void setPairPage(String pairPage) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setPairPage(pairPage);
    }


    /**
     * 前ページの先頭オフセット位置を設定する。<br>
     * @param prevPage
     */
    public void setPrevPage(String prevPage) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setPrevPage(prevPage.trim());
    }


    /**
     * 見開き上の位置を設定する。<br>
     * @param spreadPosition
     */
    public void setSpreadPosition(int spreadPosition) {
        ((DifPageStructureInfo)_pagelist.get(_listArg)).setSpreadPosition(spreadPosition);
    }

    /**
     * 配列のサイズを取得する。<br>
     * @return リストのサイズ
     */
    public int size() {
        // Equals the number of successful selectArg calls, the only way entries are added.
        return _pagelist.size();
    }
}
