/*
 * Builds a list of chapter entries one at a time. selectArg(i) both moves the cursor to i and
 * inserts a fresh DifChapterInfo there, and the setters then fill that entry. The cursor getters
 * read the entry at the last selected index, and get(index) reads any entry directly. Both the
 * list and its elements are Serializable.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 【概要】
 * 美篇データ受渡し用章リストクラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifChapterInfoList implements Serializable
{
    private static final long serialVersionUID = 5318490936191657866L;
    
    // 章リスト
    private List _chapterList = null;
    // 格納位置
    private int _listArg = 0;
    
    /**
     * コンストラクタ
     * @param initialCapacity(create時のsize)
     */
    public DifChapterInfoList(final int initialCapacity) {
        // A negative capacity makes ArrayList throw IllegalArgumentException; the list itself
        // always starts empty.
        _chapterList = new ArrayList(initialCapacity);
    }
    
    
    /**
     * 指定したインデックスのインスタンスを取得する。<br>
     * @param index
     * @return インスタンス
     */
    public DifChapterInfo get(int index) {
        return (DifChapterInfo)_chapterList.get(index);
    }

    /**
     * 章番号を取得する。<br>
     * @return 章番号
     */
    public int getChapterNum() {
        return ((DifChapterInfo)_chapterList.get(_listArg)).getChapterNum();
    }

    /**
     * 章開始位置のオフセットを取得する。<br>
     * @return 章開始位置のオフセット
     */
    public String getOffset() {
        return ((DifChapterInfo)_chapterList.get(_listArg)).getOffset();
    }
    
    /**
     * 章開始位置の進捗率を取得する。<br>
     * @return 章開始位置の進捗率
     */
    public int getPercent() {
        return ((DifChapterInfo)_chapterList.get(_listArg)).getPercent();
    }
    
    /**
     * 格納位置を設定する。<br>
     * @param listArg
     */
    public void selectArg(int listArg) {
        // This inserts rather than replaces, so i must lie in 0..size(). With size 2, selectArg(1)
        // puts the new entry at 1, moves the old entry 1 to index 2 and leaves size 3.
        _listArg = listArg;
        // indexで指定した位置にinstanceを追加する
        _chapterList.add(listArg, new DifChapterInfo());
    }
    
    /**
     * 章番号を設定する。<br>
     * @param chapterNum
     */
    public void setChapterNum(int chapterNum) {
        ((DifChapterInfo)_chapterList.get(_listArg)).setChapterNum(chapterNum);
    }

    /**
     * 章開始位置のオフセットを設定する。<br>
     * @param offset
     */
    public void setOffset(String offset) {
        ((DifChapterInfo)_chapterList.get(_listArg)).setOffset(offset.trim());
    }
    
    /**
     * 章開始位置の進捗率を設定する。<br>
     * @param percent
     */
    public void setPercent(int percent) {
        ((DifChapterInfo)_chapterList.get(_listArg)).setPercent(percent);
    }
    
    /**
     * 配列のサイズを取得する。<br>
     * @return リストのサイズ
     */
    public int size() {
        // Counts every entry inserted by selectArg, the only method that adds one.
        return _chapterList.size();
    }
}
