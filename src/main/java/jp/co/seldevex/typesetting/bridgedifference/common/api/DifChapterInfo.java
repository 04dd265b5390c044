package jp.co.seldevex.typesetting.bridgedifference.common.api;

import java.io.Serializable;

/**
 * 【概要】
 * 美篇データ受渡し用章リストのインナークラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class DifChapterInfo implements Serializable
{
    /**
     * Keep this value unchanged so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = -6500738258021366352L;
    
    // 章開始位置
    private DifPositionInfo _pos = new DifPositionInfo();
    // 章番号
    private int _chapterNum = 0;

    /**
     * コンストラクタ
     */
    public DifChapterInfo(){
        // The position holder is created with the object and never replaced, so offset and percent
        // calls never see null.
        super();
    }
    
    /**
     * 章番号を取得する。<br>
     * @return 章番号
     */
    public int getChapterNum() {
        // Defaults to 0 until set.
        return _chapterNum;
    }

    /**
     * 章開始位置のオフセットを取得する。<br>
     * @return 章開始位置のオフセット
     */
    public String getOffset() {
        // Offset and percent are stored in the embedded position object, not in fields of this
        // class.
        return _pos.getOffset();
    }
    
    /**
     * 章開始位置の進捗率を取得する。<br>
     * @return 章開始位置の進捗率
     */
    public int getPercent() {
        return _pos.getPercent();
    }

    /**
     * 章番号を設定する。<br>
     * @param chapterNum
     */
    public void setChapterNum(int chapterNum) {
        _chapterNum = chapterNum;
    }

    /**
     * 章開始位置のオフセットを設定する。<br>
     * @param offset
     */
    public void setOffset(String offset) {
        _pos.setOffset(offset);
    }
    
    /**
     * 章開始位置の進捗率を設定する。<br>
     * @param percent
     */
    public void setPercent(int percent) {
        _pos.setPercent(percent);
    }
}
