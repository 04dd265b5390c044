package app.db.util;

import android.util.Base64;

/**
 * Base64 の変換
 */
public class Base64Util {

    /**
     * Base64 文字列をデコードする。
     *
     * @param text Base64 文字列
     * @return デコードしたデータ
     * @throws KeyDecodeException Base64 として読めない場合
     */
    public static byte[] decode(String text) throws KeyDecodeException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new KeyDecodeException(String.valueOf(e.getMessage()));
        }
    }
}
