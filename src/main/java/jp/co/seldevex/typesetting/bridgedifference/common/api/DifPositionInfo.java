package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;

/**
 * 端末間ブリッジ (DIF) - common パッケージ. DIF 内部情報位置構造体(内部用).
 */
public class DifPositionInfo implements Serializable {
    /** シリアライズ対応. */
    private static final long serialVersionUID = 3040794159830046560L;

    /** ファイルの開始位置. */
    private String _startPos = "";

    /** ファイルの終了位置. */
    private String _endPos = "";

    /** オフセット. */
    private String _offset = "";

    /** 進行率. */
    private int _percentPos = 0;

    /**
     * ファイルの終了位置文字列取得.
     *
     * @return ファイルの終了位置文字列
     */
    public String getEndPos() {
        return _endPos;
    }

    /**
     * コンストラクター.
     */
    public DifPositionInfo() {
        // Do Nothing.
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
     * 進行率取得.
     *
     * @return 進行率
     */
    public int getPercent() {
        return _percentPos;
    }

    /**
     * ファイルの開始位置文字列取得.
     *
     * @return ファイルの開始位置文字列
     */
    public String getStartPos() {
        return _startPos;
    }

    /**
     * ファイルの終了位置設定.
     *
     * @param endpos
     *            ファイルの終了位置
     */
    public void setEndPos(String endpos) {
        // A null argument is ignored and the previous value is kept, which starts as the empty
        // string. Other values are stored trimmed, so " 12 " is stored as "12".
        if (endpos != null) {
            _endPos = endpos.trim();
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
            _offset = offset.trim();
        }
    }

    /**
     * 進行率設定.
     *
     * @param percent
     *            進行率
     */
    public void setPercent(int percent) {
        // Stored without any range check.
        _percentPos = percent;
    }

    /**
     * ファイルの開始位置設定.
     *
     * @param startpos
     *            ファイルの開始位置
     */
    public void setStartPos(String startpos) {
        if (startpos != null) {
            _startPos = startpos.trim();
        }
    }
}
