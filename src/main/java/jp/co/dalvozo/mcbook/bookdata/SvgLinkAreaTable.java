/*
 * Parses SVG link areas in file order and hit-tests a point against their rectangles.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;

public class SvgLinkAreaTable {
    private SvgLinkArea[] areas = null;

    public SvgLinkAreaTable(String content) {
        ArrayList items = new ArrayList();

        // Columns are id, href, kind, x, y, width and height. A short row keeps the defaults for
        // every field from its first missing column on.
        String[] rows = content.split("(\r\n|\r|\n)");
        if (rows != null) {
            for (int i = 2; i < rows.length; ++i) {
                String[] cols = rows[i].split("\t", -1);
                SvgLinkArea item = new SvgLinkArea();
                try {
                    item.id = ParamUtil.parseIntOr(cols[0], 9);
                    item.href = cols[1];
                    item.kind = SvgLinkArea.parseKind(cols[2]);
                    item.x = ParamUtil.parseFloatOr(cols[3], 0f);
                    item.y = ParamUtil.parseFloatOr(cols[4], 0f);
                    item.width = ParamUtil.parseFloatOr(cols[5], 0f);
                    item.height = ParamUtil.parseFloatOr(cols[6], 0f);
                }
                catch (IndexOutOfBoundsException e) {
                }
                items.add(item);
            }
        }
        areas = (SvgLinkArea[])items.toArray(new SvgLinkArea[items.size()]);
    }

    /**
     * Scans from the last area to the first, so when areas overlap the later row wins. Edges are
     * inclusive: x 10 with width 20 covers 10 through 30. Areas with negative width or height are
     * skipped, and a zero width matches only that exact x.
     */
    public SvgLinkArea findAreaAt(float x, float y) {
        SvgLinkArea found = null;
        if (areas != null) {
            for (int i = areas.length - 1; i >= 0; --i) {
                if (areas[i] == null) {
                    continue;
                }
                if ((areas[i].width < 0) || (areas[i].height < 0)) {
                    continue;
                }
                if ((areas[i].x <= x) && (x <= areas[i].x + areas[i].width)) {
                    if ((areas[i].y <= y) && (y <= areas[i].y + areas[i].height)) {
                        found = areas[i];
                        break;
                    }
                }
            }
        }
        return found;
    } // findAreaAt()

} // class SvgLinkAreaTable
