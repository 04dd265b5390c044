package app.db.util;

/**
* デコードキー取得エラー
*/
public class KeyDecodeException extends Exception {

    /**
     * コンストラクタ 
     * 
     * @param message エラーメッセージ
     */
    public KeyDecodeException(String message) {
        // Only a message is kept; no cause is attached.
        super(message);
    }

}
