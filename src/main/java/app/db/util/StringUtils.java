/*
 * Static string helpers built on one blank test that strips leading and trailing spaces, tabs and
 * full-width spaces. The comparison, XML-escaping and kana-row methods each call that test first,
 * so null and whitespace-only input follow the same rule in all of them. Other helpers hex-encode
 * bytes, parse ints with -1 on failure and upper-case text with the default locale.
 */
package app.db.util;

import java.util.Locale;

/**
 * 文字列操作が含まれるユーティリティクラス
 * 
 */
public final class StringUtils {
    //行テーブル
    private static final String[][] KANA_ROWS = {
        {"あ", "あいうえおアイウエオァィゥェォヴ"},
        {"か", "かきくけこカキクケコがぎぐげごガギグゲゴ"},
        {"さ", "さしすせそサシスセソざじずぜぞザジズゼゾ"},
        {"た", "たちつてとタチツテトだぢづでどダヂヅデド"},
        {"な", "なにぬねのナニヌネノ"},
        {"は", "はひふへほハヒフヘホばびぶべぼバビブベボぱぴぷぺぽパピプペポ"},
        {"ま", "まみむめもマミムメモ"},
        {"や", "やゆよヤユヨ"},
        {"ら", "らりるれろラリルレロ"},
        {"わ", "わゐゑをワヰヱヲ"},
        {null, null}
    };

    /**
     * 文字列が空かどうか調べる
     * 
     * @param value 文字列
     * @return true 空文字である／ false 空文字でない
     */
    public static boolean isBlank(String value) {

        if (value == null) {
            return true;
        }

        String newValue = value.replaceAll("^[ \t　]+", "");
        newValue = newValue.replaceAll("[ \t　]+$", "");

        return newValue.length() == 0;
    }

    /**
     * スペシャル文字のエスケープ
     * 
     * @param value 対象の文字列
     * @return 処理後の文字列
     */
    public static String escapeXml(String value) {
        String response = value;

        
        if( !isBlank( response ) ) {
            // Ampersands are replaced first so the & in entities added by later steps is not
            // escaped again; "a<b" becomes "a&lt;b". Blank input, null included, comes back
            // unchanged.
            response = response.replaceAll( "&", "&amp;" );
            response = response.replaceAll( "<", "&lt;" );
            response = response.replaceAll( ">", "&gt;" );
            response = response.replaceAll( "\"", "&quot;" );
            response = response.replaceAll( "'", "&apos;" );
        }
        
        return response;
    }

    /**
     * バイト列Hex化
     * 
     * @param value 文字列
     * @return HEX文字列
     */
    public static String toHexString(byte[] value, int size) {

        // Only the first size bytes are encoded, capped at the array length, so a size of zero or
        // below gives "". Each byte becomes two lowercase digits, so {0x0A, (byte)0xFF} gives
        // "0aff".
        int length = size;
        if(length>value.length) {
            length = value.length;
        }
        StringBuffer builder = new StringBuffer(value.length*2);
        for(int i=0; i<length; ++i) {
            int v = value[i]&0xFF;
            if(v<0x10) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(v));
        }

        return builder.toString();
    }

    /**
     * 文字列比較（大文字小文字区別なし）
     * 
     * @param value1 文字列１
     * @param value2 文字列２
     * @return true：同じ、 false：同じじゃない
     */
    public static boolean isSameIgnoreCase(String value1, String value2){
        
        // Any two blank values count as equal, so null matches "  ". Non-blank values are not
        // trimmed, so "a " and "A" differ.
        if (isBlank(value1) && isBlank(value2)) {
            return true;
        }
        
        if (isBlank(value1) && !isBlank(value2)) {
            return false;
        }
        
        if (!isBlank(value1) && isBlank(value2)) {
            return false;
        }
        
        return value1.compareToIgnoreCase(value2) == 0;
    }

    /**
     * 文字列の最初文字をかな行に変換
     * 
     * @param str 文字列
     * @return かな行（該当なしの場合は最初文字）
     */
    public static String toKanaRowHead(String str) {

        String response = "";

        if(isBlank(str)) {
            return response;
        }

        response = String.valueOf(str.charAt(0));

        int cpos = 0;
        // Rows are scanned until the null sentinel row. "ガイド" starts with ガ from the か row and
        // yields "か", while "ABC" matches no row and yields "A".
        while(KANA_ROWS[cpos][0]!=null) {
            if(KANA_ROWS[cpos][1].contains(String.valueOf(response))) {
                return KANA_ROWS[cpos][0];
            }
            ++cpos;
        }

        return response;
    }

    /**
     * 文字列一致処理（大文字小文字区別なし）
     * @param str1 文字列1
     * @param str2 文字列2
     * @return true 一致／false 不一致
     */
    public static boolean equalsIgnoreCaseNonBlank(String str1, String str2) {

        // Unlike isSameIgnoreCase, two blank values are not a match here.
        if (isBlank(str1)) {
            return false;
        }

        if (isBlank(str2)) {
            return false;
        }

        return str1.compareToIgnoreCase(str2) == 0;
    }
    
    /**
     * 文字列を整数に変換
     * @param value 変換元文字列
     * @return 変換後の整数
     */
    public static int parseIntOrMinusOne( String value ) {

        int response = 0;
        
        try {
           // Null, surrounding spaces or a value outside int range all throw NumberFormatException
           // and give -1, the same result as the text "-1".
           response = Integer.valueOf( value );
        } catch ( NumberFormatException e ) {
            response = -1;
        }
        
        return response;
    }
    
    /**
     * 文字列の大文字変換
     * 
     * @param str 変換元の文字列
     * @return 変換後の文字列
     */
    public static String toUpperCaseSafe( String str ) {

        if( null == str ) {
            return null;
        }
        // The default locale applies, so the result can differ by device setting; under Turkish,
        // "i" becomes a dotted capital I.
        return str.toUpperCase(Locale.getDefault());
    }
}
