/*
 * Pairs an MCC file name from column 0 with an original file name from column 1 for one ItemTable
 * row. originalFileName stays null when the row has no tab.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

/**
 * MCCファイルとオリジナルファイルの名称を格納するクラス.
 *
 */
public class ItemEntry {
	/** MCCファイル名 */
	public String mccFileName = null;

	/** オリジナルファイル名 */
	public String originalFileName = null;


	/**
	 * メンバ変数名とその値を含む文字列を返す.
	 * @return メンバ変数名とその値を含む文字列
	 */
	@Override
	public String toString() {
		return CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("[mccFileName=").append(mccFileName)
				.append(", originalFileName="), originalFileName, "]");
	}

}
