/*
 * Pairs a link label with the name of an SVG area table file in Info.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class LinkSvgEntry {
    public String      label = null;
    public String      tableName = null;
    /**
     * BookData fills this from Info/<tableName> after parsing. It stays null until then, or if
     * that read yields null.
     */
    public SvgLinkAreaTable svgArea = null;

    @Override
    public String toString() {
        return new StringBuilder().append("{ label=").append(label)
                .append(", tableName=").append(tableName)
                .append(", linkSVGArea=").append(svgArea)
                .append(" }").toString();
    } // toString()

} // class LinkSvgEntry
