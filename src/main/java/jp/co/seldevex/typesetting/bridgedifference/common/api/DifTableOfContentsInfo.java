package jp.co.seldevex.typesetting.bridgedifference.common.api;

import app.db.util.AppUtils;

import java.io.Serializable;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 目次情報構造体クラス.
 */
public class DifTableOfContentsInfo implements Serializable {
    /** シリアライズ対応. */
    private static final long serialVersionUID = 8770763793883855681L;

    /** 位置情報. */
    private DifPositionInfo _pos = new DifPositionInfo();

    /** セクションタイトル文字列. */
    private String _titleBuf = "";

    /** セクションタイトル文字列の文字数. */
    private int _titleBufSize = 0;

    /** セクションリンクタイプ. */
    private int _linkType = 0;

    /** セクションのインデックス. */
    private int _index = 0;

    /** 親セクションのインデックス. */
    private int _ownerIndex = 0;

    /**
     * ファイルの終了位置文字列取得.
     *
     * @return ファイルの終了位置文字列
     */
    public String getEndPos() {
        // All position fields go to the embedded DifPositionInfo, which ignores null and trims.
        // That class is also Serializable, so it is written out together with this object.
        return _pos.getEndPos();
    }

    /**
     * コンストラクター.
     */
    public DifTableOfContentsInfo() {
        // Do Nothing.
    }

    /**
     * セクションのインデックス取得.
     *
     * @return セクションのインデックス
     */
    public int getIndex() {
        return _index;
    }

    /**
     * セクションリンクタイプ取得.
     *
     * @return セクションリンクタイプ
     */
    public int getLinkType() {
        return _linkType;
    }

    /**
     * オフセット文字列取得.
     *
     * @return オフセット文字列
     */
    public String getOffset() {
        return _pos.getOffset();
    }

    /**
     * 親セクションのインデックス取得.
     *
     * @return 親セクションのインデックス
     */
    public int getOwnerIndex() {
        return _ownerIndex;
    }

    /**
     * 進行率取得.
     *
     * @return 進行率
     */
    public int getPercent() {
        return _pos.getPercent();
    }

    /**
     * ファイルの開始位置文字列取得.
     *
     * @return ファイルの開始位置文字列
     */
    public String getStartPos() {
        return _pos.getStartPos();
    }

    /**
     * セクションタイトル文字列取得.
     *
     * @return セクションタイトル文字列
     */
    public String getTitleBuf() {
        return _titleBuf;
    }

    /**
     * セクションタイトル文字列の文字数取得.
     *
     * @return セクションタイトル文字列の文字数
     */
    public int getTitleBufSize() {
        return _titleBufSize;
    }

    /**
     * ファイルの終了位置設定.
     *
     * @param endpos
     *            ファイルの終了位置
     */
    public void setEndPos(String endpos) {
        _pos.setEndPos(endpos);
    }

    /**
     * セクションのインデックス設定.
     *
     * @param idx
     *            セクションのインデックス
     */
    public void setIndex(int idx) {
        // Stored as given. Nothing checks that the index is unique or matches the entry's position
        // in a list.
        _index = idx;
    }

    /**
     * セクションリンクタイプ設定.
     *
     * @param linktype
     *            セクションリンクタイプ
     */
    public void setLinkType(int linktype) {
        // Stored unchecked, with 0 as the default.
        _linkType = linktype;
    }

    /**
     * オフセット文字列設定.
     *
     * @param offset
     *            オフセット文字列
     */
    public void setOffset(String offset) {
        _pos.setOffset(offset);
    }

    /**
     * 親セクションのインデックス設定.
     *
     * @param idx
     *            親セクションのインデックス
     */
    public void setOwnerIndex(int idx) {
        // Nothing checks that this refers to an existing entry or differs from the entry's own
        // index. The default is 0.
        _ownerIndex = idx;
    }

    /**
     * 進行率設定.
     *
     * @param percent
     *            進行率
     */
    public void setPercent(int percent) {
        _pos.setPercent(percent);
    }

    /**
     * ファイルの開始位置設定.
     *
     * @param startpos
     *            ファイルの開始位置
     */
    public void setStartPos(String startpos) {
        _pos.setStartPos(startpos);
    }

    /**
     * セクションタイトル文字列設定.
     *
     * @param titlebuf
     *            セクションタイトル文字列
     */
    public void setTitleBuf(String titlebuf) {
        if (titlebuf != null) {
            // A null argument is ignored and the previous value is kept. Other values are trimmed
            // first and then line-ending normalized.
            _titleBuf = AppUtils.normalizeLineEndings(titlebuf.trim());
        }
    }

    /**
     * セクションタイトル文字列の文字数設定.
     *
     * @param titlebufsize
     *            セクションタイトル文字列の文字数
     */
    public void setTitleBufSize(int titlebufsize) {
        // Set separately, so the count is never derived from the title.
        _titleBufSize = titlebufsize;
    }

}
