/*
 * Holds one entry's text, path and depth in public fields, with depth starting at 0; toString
 * prints all three.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;

public  class TocItem {
    
    public String text = null;
    public String path = null;
    public int depth = 0;
    
	@Override
	public String toString(){
		return CommonUtils.appendIntStringAndBuild(CommonUtils.newBuilderOf("TocItem [text=")
				.append(text).append(", path=").append(path).append(", depth="), depth, "]");
	}
}
