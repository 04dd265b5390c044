package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;

/**
 * 【概要】
 * 美篇データ受渡し用ページ構成情報クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifPageStructureInfo implements Serializable
{
    /**
     * Keep this value unchanged so previously serialized pages still deserialize.
     */
    private static final long serialVersionUID = -5467820492411780828L;
    
    // ページ開始オフセット位置
    private String _offset = "";
    // 章番号、先頭から0が割り振られる
    private int _chapterNum = 0;
    // Nombre
    private String _nombre = "";
    // 0(テキスト1ページ)、1(非テキスト1ページ)
    private int _isWhitePage = 0;
    // 0(通常ページ)、1(白紙ページ)
    private int _isLayoutBlank = 0;
    // 見開き上の位置; 1(左)、2(右)、3(センター)
    private int _spreadPosition = 0;
    // ペアページの先頭オフセット位置
    private String _pairPage = "";
    // ページ種別；1(メイン)、2(カバー)、3(製品名情報)
    private int _linkType = 0;
    // 次ページの先頭オフセット位置
    private String _nextPage = "";
    // 前ページの先頭オフセット位置
    private String _prevPage = "";

    /**
     * コンストラクタ
     */
    public DifPageStructureInfo(){
        // All offset strings start empty and all codes start at 0.
        super();
    }
    
    /**
     * 章番号を取得する。<br>
     * @return 章番号
     */
    public int getChapterNum() {
        // Chapters are numbered from 0, so the default also names the first chapter.
        return _chapterNum;
    }

    /**
     * 白紙設定情報を取得する。<br>
     * @return 白紙設定情報
     */
    public int getIsLayoutBlank() {
        // Per the field comment, 0 means a normal page and 1 a blank page.
        return _isLayoutBlank;
    }

    /**
     * 白紙ページ情報を取得する。<br>
     * @return 白紙ページ情報
     */
    public int getIsWhitePage() {
        // Per the field comment, 0 means one text page and 1 one non-text page.
        return _isWhitePage;
    }

    /**
     * ページ種別を取得する。<br>
     * @return ページ種別
     */
    public int getLinkType() {
        // The default 0 is outside the 1 to 3 page kinds, so an unset page has no kind.
        return _linkType;
    }

    /**
     * 次ページの先頭オフセット位置を取得する。<br>
     * @return 次ページの先頭オフセット位置
     */
    public String getNextPage() {
        return _nextPage;
    }

    /**
     * Nombreを取得する。<br>
     * @return Nombre
     */
    public String getNombre() {
        return _nombre;
    }

    /**
     * ページ開始オフセット位置を取得する。<br>
     * @return ページ開始オフセット位置
     */
    public String getOffset() {
        return _offset;
    }

    /**
     * ペアページの先頭オフセット位置を取得する。<br>
     * @return ペアページの先頭オフセット位置
     */
    public String getPairPage() {
        return _pairPage;
    }

    /**
     * 前ページの先頭オフセット位置を取得する。<br>
     * @return 前ページの先頭オフセット位置
     */
    public String getPrevPage() {
        return _prevPage;
    }

    /**
     * 見開き上の位置を取得する。<br>
     * @return 見開き上の位置
     */
    public int getSpreadPosition() {
        // The default 0 is outside the 1 to 3 positions, so an unset page has no spread position.
        return _spreadPosition;
    }

    /**
     * 章番号を設定する。<br>
     * @param chapterNum
     */
    public void setChapterNum(int chapterNum) {
        _chapterNum = chapterNum;
    }

    /**
     * 白紙設定情報を設定する。<br>
     * @param isLayoutBlank
     */
    public void setIsLayoutBlank(int isLayoutBlank) {
        _isLayoutBlank = isLayoutBlank;
    }

    /**
     * 白紙ページ情報を設定する。<br>
     * @param isWhitePage
     */
    public void setIsWhitePage(int isWhitePage) {
        _isWhitePage = isWhitePage;
    }

    /**
     * ページ種別を設定する。<br>
     * @param linkType
     */
    public void setLinkType(int linkType) {
        _linkType = linkType;
    }

    /**
     * 次ページの先頭オフセット位置を設定する。<br>
     * @param nextPage
     */
    public void setNextPage(String nextPage) {
        // Null is ignored and keeps the previous value, initially empty; other input is stored
        // trimmed.
        if (nextPage != null)
        {
            _nextPage = nextPage.trim();
        }
    }

    /**
     * Nombreを設定する。<br>
     * @param nombre
     */
    public void setNombre(String nombre) {
        // Stored as given, with no trim and no null check, unlike the offset setters.
        _nombre = nombre;
    }

    /**
     * ページ開始オフセット位置を設定する。<br>
     * @param offset
     */
    public void setOffset(String offset) {
        // Null is ignored and keeps the previous value; other input is stored trimmed.
        if (offset != null)
        {
            _offset = offset.trim();
        }
    }

    /**
     * ペアページの先頭オフセット位置を設定する。<br>
     * @param pairPage
     */
    public void setPairPage(String pairPage) {
        // Null is ignored and keeps the previous value; other input is stored trimmed.
        if (pairPage != null)
        {
            _pairPage = pairPage.trim();
        }
    }

    /**
     * 前ページの先頭オフセット位置を設定する。<br>
     * @param prevPage
     */
    public void setPrevPage(String prevPage) {
        // Null is ignored and keeps the previous value; other input is stored trimmed.
        if (prevPage != null)
        {
            _prevPage = prevPage.trim();
        }
    }

    /**
     * 見開き上の位置を設定する。<br>
     * @param spreadPosition
     */
    public void setSpreadPosition(int spreadPosition) {
        // Stored as given; nothing here checks it against 1 to 3.
        _spreadPosition = spreadPosition;
    }
}
