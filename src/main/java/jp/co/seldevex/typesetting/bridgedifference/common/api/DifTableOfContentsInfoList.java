/*
 * Wraps an untyped List of DifTableOfContentsInfo entries together with a cursor, _listArg.
 * selectArg inserts a new empty entry at a position and makes it current. After that, the getters
 * and setters without an index read or write that entry's fields, while get(arg) reads any entry
 * directly. Each access casts the element, so the list must hold only DifTableOfContentsInfo. The
 * String setters here call trim before delegating, so they throw on null where the entry's own
 * setters would ignore it.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 目次情報リストクラス.
 */
public class DifTableOfContentsInfoList implements Serializable {
    /** シリアライズ対応. */
    private static final long serialVersionUID = 4346097183109546120L;

    /** 目次リスト. */
    private List _tocList = null;

    /** 選択Arg. */
    private int _listArg = 0;

    /**
     * ファイルの終了位置文字列取得.
     *
     * @return ファイルの終了位置文字列
     */
    public String getPosInfoEndPos() {
        // The cursor starts at 0, so on an empty list this throws IndexOutOfBoundsException until
        // selectArg has inserted an entry.
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getEndPos();
    }

    /**
     * コンストラクター.
     *
     * @param capacity
     *            目次リストの容量
     */
    public DifTableOfContentsInfoList(int capacity) {
        // The capacity only presizes the ArrayList, and size() stays 0 until selectArg adds
        // entries.
        _tocList = new ArrayList(capacity);
    }

    /**
     * コンストラクター.
     *
     * @param tocInfoList
     *            目次リスト
     */
    public DifTableOfContentsInfoList(List tocInfoList) {
        // Keeps the caller's list itself, so entries that selectArg inserts appear in that list
        // too. A null list makes every later call throw NullPointerException.
        _tocList = tocInfoList;
    }

    /**
     * セクションのインデックス取得.
     *
     * @return セクションのインデックス
     */
    public int getIndex() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getIndex();
    }

    /**
     * 選択された目次情報の取得.
     *
     * @param arg
     *            目次情報選択Arg
     * @return 目次情報
     */
    public DifTableOfContentsInfo get(int arg) {
        // Ignores the cursor and does not move it, so reading other entries leaves the current one
        // as it was.
        return ((DifTableOfContentsInfo) _tocList.get(arg));
    }

    /**
     * セクションリンクタイプ取得.
     *
     * @return セクションリンクタイプ
     */
    public int getLinkType() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getLinkType();
    }

    /**
     * 親セクションのインデックス取得.
     *
     * @return 親セクションのインデックス
     */
    public int getOwnerIndex() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getOwnerIndex();
    }

    /**
     * オフセット文字列取得.
     *
     * @return オフセット文字列
     */
    public String getPosInfoOffset() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getOffset();
    }

    /**
     * 進行率取得.
     *
     * @return 進行率
     */
    public int getPosInfoPercent() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getPercent();
    }

    /**
     * ファイルの開始位置文字列取得.
     *
     * @return ファイルの開始位置文字列
     */
    public String getPosInfoStartPos() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getStartPos();
    }

    /**
     * セクションタイトル文字列取得.
     *
     * @return セクションタイトル文字列
     */
    public String getTitleBuf() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getTitleBuf();
    }

    /**
     * セクションタイトル文字列の文字数取得.
     *
     * @return セクションタイトル文字列の文字数
     */
    public int getTitleBufSize() {
        return ((DifTableOfContentsInfo) _tocList.get(_listArg)).getTitleBufSize();
    }

    /**
     * 選択された目次情報設定.
     *
     * @param arg
     *            目次情報選択Arg
     */
    public void selectArg(int arg) {
        // The cursor is set before the insert, so a bad arg (below 0 or above size) still moves it
        // before add throws. For example, with 2 entries selectArg(1) puts the new entry at 1,
        // shifts the old entry 1 to 2, and later setters write to the new one, while selectArg(2)
        // appends.
        _listArg = arg;

        // 選択位置に空の目次情報を挿入.
        _tocList.add(arg, new DifTableOfContentsInfo());
    }

    /**
     * セクションのインデックス設定.
     *
     * @param idx
     *            セクションのインデックス
     */
    public void setIndex(int idx) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setIndex(idx);
    }

    /**
     * セクションリンクタイプ設定.
     *
     * @param linktype
     *            セクションリンクタイプ
     */
    public void setLinkType(int linktype) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setLinkType(linktype);
    }

    /**
     * 親セクションのインデックス設定.
     *
     * @param idx
     *            親セクションのインデックス
     */
    public void setOwnerIndex(int idx) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setOwnerIndex(idx);
    }

    /**
     * ファイルの終了位置設定.
     *
     * @param endpos
     *            ファイルの終了位置
     */
    public void setPosInfoEndPos(String endpos) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setEndPos(endpos.trim());
    }

    /**
     * オフセット文字列設定.
     *
     * @param offset
     *            オフセット文字列
     */
    public void setPosInfoOffset(String offset) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setOffset(offset.trim());
    }

    /**
     * 進行率設定.
     *
     * @param percent
     *            進行率
     */
    public void setPosInfoPercent(int percent) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setPercent(percent);
    }

    /**
     * ファイルの開始位置設定.
     *
     * @param startpos
     *            ファイルの開始位置
     */
    public void setPosInfoStartPos(String startpos) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setStartPos(startpos.trim());
    }

    /**
     * セクションタイトル文字列設定.
     *
     * @param titlebuf
     *            セクションタイトル文字列
     */
    public void setTitleBuf(String titlebuf) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setTitleBuf(titlebuf.trim());
    }

    /**
     * セクションタイトル文字列の文字数設定.
     *
     * @param titlebufsize
     *            セクションタイトル文字列の文字数
     */
    public void setTitleBufSize(int titlebufsize) {
        ((DifTableOfContentsInfo) _tocList.get(_listArg)).setTitleBufSize(titlebufsize);
    }

    /**
     * 目次リストのサイズ取得.
     *
     * @return 目次リストのサイズ
     */
    public int size() {
        // Counts every element in the wrapped list, including each empty entry that selectArg
        // inserted and any that the caller added to a shared list.
        return _tocList.size();
    }
}
