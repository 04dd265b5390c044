/*
 * Holds a rectangle's four edges plus two adjust values for its start and end marks, as public
 * mutable fields set by the constructor.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

public class CustomRect {
    /**
     * Apart from zero, these values are distinct single bits, so YES, MASK_ADJUST and DISP_ADJUST
     * can be combined with bitwise OR.
     */
    public static final int XE_MARK_RECT_NO = 0x00;
    public static final int XE_MARK_RECT_YES = 0x01;
    public static final int XE_MARK_RECT_MASK_ADJUST = 0x02;
    public static final int XE_MARK_RECT_DISP_ADJUST = 0x04;

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int adjust_start_mark;
    public int adjust_end_mark;

    public CustomRect(int left,
                   int top,
                   int right,
                   int bottom,
                   int adjust_start_mark,
                   int adjust_end_mark) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.adjust_start_mark = adjust_start_mark;
        this.adjust_end_mark = adjust_end_mark;
    }
}
