/*
 * Holds the version parts that ParamUtil.parseVersion reads; every field starts at -1, which marks
 * a part that was absent or not a number.
 */
package jp.co.dalvozo.mcbook.bookdata;

public class MccVersion {
    public int extended = -1;
    public int makerVersion = -1;
    public int mccMajorVersion = -1;
    public int mccMinorVersion = -1;
    public int tableVersion = -1;

    @Override
    public String toString() {
        // The output reads like { mccMajorVersion=1, mccMinorVersion=2, ..., extended=-1 }.
        StringBuilder sb = new StringBuilder("{ mccMajorVersion=");
        sb.append(this.mccMajorVersion);
        sb.append(", mccMinorVersion=");
        sb.append(this.mccMinorVersion);
        sb.append(", makerVersion=");
        sb.append(this.makerVersion);
        sb.append(", tableVersion=");
        sb.append(this.tableVersion);
        sb.append(", extended=");
        sb.append(this.extended);
        sb.append(" }");
        return sb.toString();
    }
}
