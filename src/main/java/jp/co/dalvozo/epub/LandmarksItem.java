/*
 * Pairs a type string with an href, both set by the constructor and held in public mutable fields;
 * toString prints both.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;

public class LandmarksItem {
    
    public String type = null;
    public String href = null;
    
    public LandmarksItem(final String type, final String href){
        this.type = type;
        this.href = href;
    }
    
	@Override
	public String toString(){
		return CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("LandmarksItem [type=").append(type).append(", href="), href, "]");
	}
}
