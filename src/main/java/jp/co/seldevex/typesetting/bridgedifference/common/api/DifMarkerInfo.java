package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】
 * 美篇データ受渡し用マーカー情報クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifMarkerInfo
{
    // マーカー固有ID
    private String _uniqueKey = "";
    // マーカー開始位置
    private String _startPos = "";
    // マーカー終了位置
    private String _endPos = "";
    // 色 黄色、緑色、水色、紫色、ピンク色の5色のいずれか
    private int _color = 0;
    // マーカーに対するコメント
    private String _comment = "";
    // マーカー登録日時(ISO8601形式)
    private String _updateDate = "";

    /**
     * コンストラクタ
     */
    public DifMarkerInfo() {
        // All strings start empty and the color starts at 0.
        super();
    }

    /**
     * 色を取得する。<br>
     * @return 色
     */
    public int getColor() {
        // Stores any int; nothing here checks it against the five colors.
        return _color;
    }

    /**
     * マーカーに対するコメントを取得する。<br>
     * @return マーカーに対するコメント
     */
    public String getComment() {
        return _comment;
    }

    /**
     * マーカー終了位置を取得する。<br>
     * @return マーカー終了位置
     */
    public String getEndPos() {
        return _endPos;
    }

    /**
     * マーカー開始位置を取得する。<br>
     * @return マーカー開始位置
     */
    public String getStartPos() {
        // Start and end are independent strings; nothing here checks their order or format.
        return _startPos;
    }

    /**
     * マーカー固有IDを取得する。<br>
     * @return マーカー固有ID
     */
    public String getUniqueKey() {
        return _uniqueKey;
    }

    /**
     * マーカー登録日時を取得する。<br>
     * @return マーカー登録日時
     */
    public String getUpdateDate() {
        // Kept as the raw string; nothing here parses or checks the ISO 8601 form.
        return _updateDate;
    }

    /**
     * 色を設定する。<br>
     * @param color
     */
    public void setColor(int color) {
        _color = color;
    }

    /**
     * マーカーに対するコメントを設定する。<br>
     * @param comment
     */
    public void setComment(String comment) {
        // Setters store values as given, including null and surrounding whitespace.
        _comment = comment;
    }

    /**
     * マーカー終了位置を設定する。<br>
     * @param endPos
     */
    public void setEndPos(String endPos) {
        _endPos = endPos;
    }

    /**
     * マーカー開始位置を設定する。<br>
     * @param startPos
     */
    public void setStartPos(String startPos) {
        _startPos = startPos;
    }

    /**
     * マーカー固有IDを設定する。<br>
     * @param uniqueKey
     */
    public void setUniqueKey(String uniqueKey) {
        _uniqueKey = uniqueKey;
    }

    /**
     * マーカー登録日時を設定する。<br>
     * @param updateDate
     */
    public void setUpdateDate(String updateDate) {
        _updateDate = updateDate;
    }
}
