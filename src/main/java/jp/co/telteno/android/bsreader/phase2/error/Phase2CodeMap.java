/*
 * Translates Phase2 error codes into replacement integer codes through a fixed lookup table built
 * once at class load.
 */
package jp.co.telteno.android.bsreader.phase2.error;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Phase2CodeMap {

    private static final Map<Integer, Integer> PHASE2_CODE_MAP;
    static
    {
        // Plain HashMap, so iterating the map returned by getPhase2Code gives no defined order.
        Map<Integer, Integer> aMap = new HashMap<Integer, Integer>();

        // Phase2のエラーコード
        aMap.put(-1, 196608);
        aMap.put(2, 196609);
        aMap.put(3, 196610);
        aMap.put(4, 196611);
        aMap.put(5, 196612);
        aMap.put(6, 196613);
        aMap.put(7, 196614);
        aMap.put(17, 196615);
        aMap.put(21, 196616);
        aMap.put(22, 196617);
        aMap.put(23, 196624);
        aMap.put(24, 196625);
        aMap.put(28, 196626);
        aMap.put(29, 196627);

        PHASE2_CODE_MAP = Collections.unmodifiableMap(aMap);
    }

    /**
     * Phase2のエラーコードの変換マップを取得
     */
    public static Map getPhase2Code(){
        // Returned as a raw Map over the unmodifiable view; put or remove on it throws
        // UnsupportedOperationException.
        return PHASE2_CODE_MAP;
    }

    /**
     * エラーコードを変更する
     */
    public static Integer codeConversion(Object key){
        // Returns null for any code not listed, such as 1 or 8; the key must be an Integer, since
        // a Long like -1L never equals the Integer keys and also yields null.
        return PHASE2_CODE_MAP.get(key);
    }

}
