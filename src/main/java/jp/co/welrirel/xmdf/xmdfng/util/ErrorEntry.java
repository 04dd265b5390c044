package jp.co.welrirel.xmdf.xmdfng.util;

/******************************************************************************/
/**
 * エラーの登録用クラス。 登録されるエラーは以下の箇所で設定が変動する。 [種別(1bit)][箇所(10bit)][エラーコード(5bit)]
 * この16bitに 0x20000 を加えた値を外部コードとして提示する。
 ****************************************************************************** 
 */
class ErrorEntry {
    /** エラー種別(1bit) */
    public int kind;
    /** エラー発生箇所(10bit) */
    public int place;
    /** 箇所毎に表わされるエラーの詳細(5bit) */
    public int errCode;

    /**
     * コンストラクタ - ErrorEntryオブジェクトを作成し、初期化する。
     */
    ErrorEntry() {
        kind = 0;
        place = 0;
        errCode = 0;
    }

    //---------- ユーティリティ
    /**
     * エラーコード返却 エラーの外部コードとして補正して返却しています。
     * 
     * @return 外部コード
     */
    int getCode() {
        // For kind 1, place 0x41 and code 11: 0x8000 + 0x820 + 0xB = 0x882B, plus 0x20000 gives
        // 0x2882B. Results always fall in 0x20000..0x2FFFF.
        return (((kind << 15) + (place << 5) + errCode) & 0xffff) + 0x20000;
    }
}
