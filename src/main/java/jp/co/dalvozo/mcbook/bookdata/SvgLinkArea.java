/*
 * Describes one clickable area from an SVG area table: its id, target href, shape kind and
 * rectangle.
 */
package jp.co.dalvozo.mcbook.bookdata;

import android.text.TextUtils;

public class SvgLinkArea {
    /**
     * SvgLinkAreaTable also falls back to 9 for an unparsable id column.
     */
    public int id = 9;
    public String href = null;
    public int    kind = 0;
    public float  x = 0;
    public float  y = 0;
    public float  width = 0;
    public float  height = 0;

    /**
     * Returns 1 only for the exact string "rect". Any other value, null included, returns 0, since
     * TextUtils.equals accepts null.
     */
    public static int parseKind(String kind) {
        return TextUtils.equals(kind, "rect") ? 1 : 0;
    } // parseKind()

    @Override
    public String toString() {
        return new StringBuilder().append("{ id=").append(id)
                .append(", href=").append(href)
                .append(", kind=").append(kind)
                .append(", x=").append(x)
                .append(", y=").append(y)
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append(" }").toString();
    } // toString()

} // class SvgLinkArea
