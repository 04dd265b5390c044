/*
 * Holds one data row of font.tbl: five String columns naming the font, its file and three pitch
 * files, then two int columns, kind and fontNo. When FontTable finds too few columns, the strings
 * stay null and the ints stay 0.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

public class FontEntry {
    /** フォント名 */
    public String fontName = null;
    /** フォントファイル名 */
    public String fontFileName = null;
    /** 均等幅（横組み）ピッチファイル名 */
    public String horizontalPitchFileName = null;
    /** 均等幅（縦組み）ピッチファイル名 */
    public String verticalPitchFileName = null;
    /** 均等幅（欧文）ピッチファイル名 */
    public String romanPitchFileName = null;
    /** フォント種別 */
    public int kind = 0;

    /** 含有フォントNo. */
    public int fontNo = 0;

    /**
     * メンバ変数名とその値を含む文字列を返す.
     * @return メンバ変数名とその値を含む文字列
     */
    @Override
    public String toString() {
        // kind and fontNo are ints, so they print as numbers even when unset. fontNo goes to
        // CommonUtils.appendIntStringAndBuild together with the closing brace.
        return CommonUtils.appendIntStringAndBuild(CommonUtils.newBuilderOf("{ fontName=").append(fontName)
                .append(", fontFileName=").append(fontFileName)
                .append(", horizontalPitchFileName=").append(horizontalPitchFileName)
                .append(", verticalPitchFileName=").append(verticalPitchFileName)
                .append(", romanPitchFileName=").append(romanPitchFileName)
                .append(", kind=").append(kind)
                .append(", fontNo="), fontNo, " }");
    }

}
