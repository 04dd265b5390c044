package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】<br>
 * 美篇データ受渡し用byteクラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class ByteEx
{
    // byte
    private byte _bnum = 0;

    /**
     * コンストラクタ
     */
    public ByteEx() {
        super();
    }
    
    /**
     * byte値を取得する。<br>
     * @return byte値
     */
    public byte get() {
        // Returns 0 until set is called; the value is stored as given, with no copy or range
        // check.
        return _bnum;
    }

    /**
     * byte値を設定する。<br>
     * @param num
     */
    public void set(byte num) {
        _bnum = num;
    }
}
