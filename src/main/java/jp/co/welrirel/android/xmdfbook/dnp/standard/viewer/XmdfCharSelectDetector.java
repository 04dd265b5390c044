/*
 * Wraps the native XmdfViewer library's character-selection calls: checking whether a touch point
 * is accepted, entering selection mode, moving an end of the selected range, and reading or
 * re-selecting a user mark. The library is loaded once when the class is initialised, so a missing
 * library fails at the first use of the class. The Java wrappers add log scopes around the native
 * calls and return what those calls return.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import jp.co.welrirel.android.utility.LogManager;

/**
 * 文字選択クラス。<br>
 */
public class XmdfCharSelectDetector {

    static {
        System.loadLibrary("XmdfViewer");
    }

    /** 選択モード */
    public static final boolean START_CHANGE = true;

    public static final boolean END_CHANGE = false;

    private MarkInfo m_markinfo = null;

    public XmdfCharSelectDetector() {

    }

    public boolean bCharSelect(boolean change, int x, int y) {
        // Returns true only when the native check accepts the point; change, x and y are passed
        // through unchanged.
        LogManager.push("XmdfCharSelectDetector#bCharSelect()");
        boolean result = false;
        if (jniGetPointerstatus(change, x, y)) {
            LogManager.log("CharSelect OK !");
            result = true;
        }
        LogManager.pop();
        return result;
    }

    public PointerInfo changeCharsel(boolean change, int x, int y) {
        // The log scope is pushed and popped before the native call, so the call runs outside it
        // and its PointerInfo is returned as is.
        LogManager.push("XmdfCharSelectDetector#changeCharsel()");
        LogManager.pop();
        return jniChangeCharselrange(change, x, y);
    }

    public void startCharSelect() {
        LogManager.push("XmdfCharSelectDetector#startCharSelect()");
        // The boolean that the native call returns is discarded.
        jniCharselmodeStart();
        LogManager.pop();
    }

    public native boolean jniGetPointerstatus(boolean change, int x, int y);

    public native boolean jniCharselmodeStart();

    public native PointerInfo jniChangeCharselrange(boolean change, int x, int y);

    /**
     * 指定座標のユーザマーク情報を取得する<br>
     *
     * @param x
     *            X座標
     * @param y
     *            Y座標
     * @return MarkInfo
     */
    public MarkInfo getMarkInfo(int x, int y) {
        LogManager.push("XmdfCharSelectDetector#getMarkInfo()");
        LogManager.pop();
        // As in changeCharsel, the log scope closes before the native lookup, whose MarkInfo is
        // returned directly.
        return jniGetUserMark(x, y);
    }

    /**
     * 指定座標のユーザマーク情報を取得する<br>
     *
     * @param x
     *            X座標
     * @param y
     *            Y座標
     * @return MarkInfo
     */
    public native MarkInfo jniGetUserMark(int x, int y);

    /**
     * ユーザマークを再選択する<br>
     *
     * @param info
     *            MarkInfo
     * @return PointerInfo
     */
    public PointerInfo markReSelect(MarkInfo info) {
        LogManager.push("XmdfCharSelectDetector#MarkReSelect()");
        LogManager.pop();
        // Forwards each field of info in the native signature's order; a null info throws
        // NullPointerException before the native call runs.
        return jniMarkReSelect(
        // 始点のcontentIDの
                info.getflowID(),
                // 始点のindexInfらのcontentID
                info.getFlowIndex(),
                // 始点オフセット
                info.getStartOffset(),
                // 終点オフセット
                info.getEndOffset(),
                // マーカー文字
                info.getMarker(),
                // マーク塗りつぶし位置指定
                info.getPosition(),
                // マーキング色変換用
                info.getMarkColorR(), info.getMarkColorG(), info.getMarkColorB());
    }

    public native PointerInfo jniMarkReSelect(
    // 始点のcontentIDの
            long startflowID,
            // 始点のindexInfらのcontentID
            long flowIndex,
            // 始点のoffset
            long startoffset,
            // 終点のoffset
            long endoffset,
            // マーカー文字
            String marker,
            // マーク塗りつぶし位置指定
            long position,
            // マーキング色変換用
            int markColorR, int markColorG, int markColorB);
}
