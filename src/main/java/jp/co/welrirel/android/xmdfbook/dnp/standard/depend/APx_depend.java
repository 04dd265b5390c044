/*
 * Supplies static APx entry points that each ignore their arguments and return 0, so callers
 * always get the same fixed result.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

/**
 * APx系API依存コード
 */
public class APx_depend {

    public static int APx_SerialLog(String data1, byte[] data2) {
        return 0;
    }

    public static int APx_startApp(byte[] data, long startMode, boolean reserve) {
        return 0;
    }
    public static int APx_endApp(byte[] data, boolean reserve) {
        return 0;
    }

    public static int APx_checkBookKindMulti(byte[] triggerID, String reserve) {

        return 0;
    }

    public static int APx_bookOpenInfo(int nBookHandle) {

        return 0;
    }
}
