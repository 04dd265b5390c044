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

    /**
     * 先頭から len バイトを改行なしの Base64 文字列にする。
     */
    public static String encode(byte[] data, int len) {
        return Base64.encodeToString(data, 0, len, Base64.NO_WRAP);
    }

    /**
     * 全バイトを Base64 文字列にする。wrap が true なら 76 文字ごとに改行する。
     */
    public static String encode(byte[] data, boolean wrap) {
        return Base64.encodeToString(data, wrap ? Base64.DEFAULT : Base64.NO_WRAP);
    }
}
