package jp.co.seldevex.typesetting.bridgedifference.common.api;

/**
 * 【概要】
 * 美篇データ受渡し用バイト配列クラス。<br>
 * 
 * 【特記事項】<br>
 * なし。<br>
 * 
 */
public class ByteArrayEx
{
    // バイト配列
    private byte[] _bArray = null;

    /**
     * コンストラクタ
     */
    public ByteArrayEx() {
        // Starts with no array, so get returns an empty array until createByteArray or set is
        // called.
        super();
    }
    
    /**
     * バイト配列を指定サイズで生成する。<br>
     * @param  size  バイト配列サイズ。
     */
    public void createByteArray(final int size) {
        // All bytes start at zero; a negative size throws NegativeArraySizeException.
        _bArray = new byte[size] ;
    }

    /**
     * バイト配列を取得する。<br>
     * @return  バイト配列。
     */
    public byte[] get() {
        // Returns a new empty array rather than null before any array has been created or set.
        if(_bArray == null){
            return new byte[0];
        }
        // Returns a copy, so callers cannot change the held bytes through the result.
        return _bArray.clone();
    }

    /**
     * バイト配列を設定する。<br>
     * @param bArray バイト配列。
     */
    public void set(byte[] bArray) {
        // Keeps a copy, so later changes to the caller's array do not reach this object; null
        // throws NullPointerException.
        _bArray = bArray.clone();
    }
}
