/*
 * Font and layout callbacks for the engine: pitch, margin and font-name queries return 0, and
 * proportional widths are measured with an Android Paint.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import android.graphics.Paint;

public class LTx_depend {
    public static int getCharPitch() {
        return 0;
    }

    public static int getLinePitch() {
        return 0;
    }

    public static int getMargin() {
        return 0;
    }

    /**
     * Measures one character at text size xsize with the shared typeface and optional fake bold,
     * truncating to whole pixels. code is cut to a 16-bit char, and horizontal is not used.
     */
    public static int LTx_getPropFontWidth(int xsize, boolean bold, int code, boolean horizontal) {

        char[] cc = new char[1];
        cc[0] = (char) code;

        String str = new String(cc);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(xsize);
        paint.setTypeface(DependManager.instance().getTypeface());
        paint.setFakeBoldText(bold);
        return (int) paint.measureText(str);
    }

    public static int LTx_getUsableFontName(String input, String output) {
        return 0;
    }
}
