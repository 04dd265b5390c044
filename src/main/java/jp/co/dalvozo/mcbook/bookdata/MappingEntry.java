/*
 * One MappingTable row, pairing column 0, an MCC file name, with column 1, an original file name.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

public class MappingEntry {
	
	public String mccFileName = null;
	public String originalFileName = null;
	
	@Override
	public String toString() {
		return CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("{ mccFileName=").append(mccFileName)
				.append(", originalFileName="), originalFileName, " }");
	}

}
