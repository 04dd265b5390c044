/*
 * Holds one text-search hit: its offset, a position value, the hit text with text before and after
 * it, a character count for each of those strings, the last searched offset and the section title.
 * Every String setter ignores null, which keeps the earlier value, and trims its input. All of
 * them except setOffset then pass the trimmed text through AppUtils.normalizeLineEndings. The int
 * fields are plain stores, and nothing links a size field to the length of its string.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.api;

import app.db.util.AppUtils;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. 検索結果クラス(内部用).
 */
public class DifSearchTextResultInfo {

    /** オフセット. */
    private String _offset = "";

    /** 位置(0-100). */
    private int _percent = 0;

    /** 検索結果文字列. */
    private String _textBuf = "";

    /** 検索結果文字列(Before). */
    private String _textBufBefore = "";

    /** 検索結果文字列(After). */
    private String _textBufAfter = "";

    /** 検索結果文字列(textBuf利用文字数). */
    private int _textBufSize = 0;

    /** 検索結果文字列(textBufBefore利用文字数). */
    private int _textBufBeforeSize = 0;

    /** 検索結果文字列(textBufAfter利用文字数). */
    private int _textBufAfterSize = 0;

    /** 最終検索位置. */
    private String _lastSearchOffset = "";

    /** セクション・タイトル文字列. */
    private String _titleBuf = "";

    /** titleBuf(Info)の利用文字数. */
    private int _titleBufSize = 0;

    /**
     * 最終検索位置文字列取得.
     *
     * @return 最終検索位置文字列
     */
    public String getLastSearchOffset() {
        // Returns "" until setLastSearchOffset gets a non-null value, because the field starts
        // empty and null input is skipped.
        return _lastSearchOffset;
    }

    /**
     * オフセット文字列取得.
     *
     * @return オフセット文字列
     */
    public String getOffset() {
        return _offset;
    }

    /**
     * 位置取得.
     *
     * @return 位置(0-100)
     */
    public int getPercent() {
        // Reads the value that setParcent stores. Nothing here holds it to 0-100, so any int
        // passed in comes back unchanged.
        return _percent;
    }

    /**
     * 検索結果文字列取得.
     *
     * @return 検索結果文字列
     */
    public String getTextBuf() {
        return _textBuf;
    }

    /**
     * 検索結果文字列(After)取得.
     *
     * @return 検索結果文字列(After)
     */
    public String getTextBufAfter() {
        return _textBufAfter;
    }

    /**
     * 検索結果文字列(textBufAfter利用文字数)取得.
     *
     * @return 検索結果文字列(textBufAfter利用文字数)
     */
    public int getTextBufAfterSize() {
        return _textBufAfterSize;
    }

    /**
     * 検索結果文字列(Before)取得.
     *
     * @return 検索結果文字列(Before)
     */
    public String getTextBufBefore() {
        return _textBufBefore;
    }

    /**
     * 検索結果文字列(textBufBefore利用文字数)取得.
     *
     * @return 検索結果文字列(textBufBefore利用文字数)
     */
    public int getTextBufBeforeSize() {
        return _textBufBeforeSize;
    }

    /**
     * 検索結果文字列(textBuf利用文字数)取得.
     *
     * @return 検索結果文字列(textBuf利用文字数)
     */
    public int getTextBufSize() {
        // Returns whatever setTextBufSize last stored, which starts at 0. It is not counted from
        // getTextBuf, so the count and the string can differ.
        return _textBufSize;
    }

    /**
     * セクション・タイトル文字列取得.
     *
     * @return セクション・タイトル文字列
     */
    public String getTitleBuf() {
        return _titleBuf;
    }

    /**
     * titleBuf(Info)の利用文字数取得.
     *
     * @return titleBuf(Info)の利用文字数
     */
    public int getTitleBufSize() {
        return _titleBufSize;
    }

    /**
     * 最終検索位置文字列設定.
     *
     * @param lastsearchoffset
     *            最終検索位置文字列
     */
    public void setLastSearchOffset(String lastsearchoffset) {
        // A null argument leaves the previous offset in place instead of clearing it.
        if (lastsearchoffset != null) {
            // Trimming comes before normalizing, so whitespace and line-break characters at either
            // end are removed first; for example " x\r\n" reaches AppUtils as "x".
            _lastSearchOffset = AppUtils.normalizeLineEndings(lastsearchoffset.trim());
        }
    }

    /**
     * オフセット文字列設定.
     *
     * @param offset
     *            オフセット文字列
     */
    public void setOffset(String offset) {
        if (offset != null) {
            // The offset is only trimmed, with no line-ending step, unlike the text fields of this
            // class.
            _offset = offset.trim();
        }
    }

    /**
     * 位置設定.
     *
     * @param parcent
     *            位置
     */
    public void setParcent(int parcent) {
        // This is the only writer of the field that getPercent returns.
        _percent = parcent;
    }

    /**
     * 検索結果文字列設定.
     *
     * @param textbuf
     *            検索結果文字列
     */
    public void setTextBuf(String textbuf) {
        if (textbuf != null) {
            // Null is ignored, so a hit without text keeps the earlier string; otherwise the value
            // is trimmed and then normalized by AppUtils.
            _textBuf = AppUtils.normalizeLineEndings(textbuf.trim());
        }
    }

    /**
     * 検索結果文字列(After)設定.
     *
     * @param textbufafter
     *            検索結果文字列(After)
     */
    public void setTextBufAfter(String textbufafter) {
        if (textbufafter != null) {
            _textBufAfter = AppUtils.normalizeLineEndings(textbufafter.trim());
        }
    }

    /**
     * 検索結果文字列(textBufAfter利用文字数)設定.
     *
     * @param textbufafterSize
     *            検索結果文字列(textBufAfter利用文字数)
     */
    public void setTextBufAfterSize(int textbufafterSize) {
        // Stored as given, with no check against the length of getTextBufAfter.
        _textBufAfterSize = textbufafterSize;
    }

    /**
     * 検索結果文字列(Before)設定.
     *
     * @param textbufbefor
     *            検索結果文字列(Before)
     */
    public void setTextBufBefore(String textbufbefor) {
        if (textbufbefor != null) {
            _textBufBefore = AppUtils.normalizeLineEndings(textbufbefor.trim());
        }
    }

    /**
     * 検索結果文字列(textBufBefore利用文字数)設定.
     *
     * @param textbufbeforSize
     *            検索結果文字列(textBufBefore利用文字数)
     */
    public void setTextBufBeforeSize(int textbufbeforSize) {
        _textBufBeforeSize = textbufbeforSize;
    }

    /**
     * 検索結果文字列(textBuf利用文字数)設定.
     *
     * @param textbufsize
     *            検索結果文字列(textBuf利用文字数)
     */
    public void setTextBufSize(int textbufsize) {
        _textBufSize = textbufsize;
    }

    /**
     * セクション・タイトル文字列設定.
     *
     * @param titlebuf
     *            セクション・タイトル文字列
     */
    public void setTitleBuf(String titlebuf) {
        if (titlebuf != null) {
            // The same trim-then-normalize path as the hit text, so a title read back may differ
            // from the string passed in.
            _titleBuf = AppUtils.normalizeLineEndings(titlebuf.trim());
        }
    }

    /**
     * titleBuf(Info)の利用文字数設定.
     *
     * @param titlebufsize
     *            titleBuf(Info)の利用文字数
     */
    public void setTitleBufSize(int titlebufsize) {
        _titleBufSize = titlebufsize;
    }

    /**
     * コンストラクター.
     *
     */
    public DifSearchTextResultInfo() {
        // Do Nothing.
    }

}
