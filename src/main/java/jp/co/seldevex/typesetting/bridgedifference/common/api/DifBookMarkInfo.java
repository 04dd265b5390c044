package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】
 * 美篇データ受渡し用ブックマーク情報クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifBookMarkInfo
{
    // ブックマーク固有ID
    private String _uniqueKey = "";
    // ブックマーク開始位置
    private String _offset = "";
    // 形状・"横棒","プチカギ","折り目","スタンプ","カバーカラー"のいずれか
    private int _color = 0;
    // ブックマーク登録日時(ISO8601形式)
    private String _updateDate = "";

    /**
     * コンストラクタ
     */
    public DifBookMarkInfo() {
        // All strings start empty and the shape starts at 0.
        super();
    }

    /**
     * 形状を取得する。<br>
     * @return 形状
     */
    public int getColor() {
        // Stores any int; nothing here checks it against the five shapes.
        return _color;
    }

    /**
     * ブックマーク開始位置を取得する。<br>
     * @return ブックマーク開始位置
     */
    public String getOffset() {
        // Kept as an untrimmed string; this class does not interpret the offset.
        return _offset;
    }

    /**
     * ブックマーク固有IDを取得する。<br>
     * @return ブックマーク固有ID
     */
    public String getUniqueKey() {
        return _uniqueKey;
    }

    /**
     * ブックマーク登録日時を取得する。<br>
     * @return ブックマーク登録日時
     */
    public String getUpdateDate() {
        // Kept as the raw string; nothing here parses or checks the ISO 8601 form.
        return _updateDate;
    }

    /**
     * 形状を設定する。<br>
     * @param color
     */
    public void setColor(int color) {
        _color = color;
    }

    /**
     * ブックマーク開始位置を設定する。<br>
     * @param offset
     */
    public void setOffset(String offset) {
        _offset = offset;
    }
    
    /**
     * ブックマーク固有IDを設定する。<br>
     * @param uniqueKey
     */
    public void setUniqueKey(String uniqueKey) {
        // Setters store values as given, so null or padded strings are kept unchanged.
        _uniqueKey = uniqueKey;
    }

    /**
     * ブックマーク登録日時を設定する。<br>
     * @param updateDate
     */
    public void setUpdateDate(String updateDate) {
        _updateDate = updateDate;
    }
}
