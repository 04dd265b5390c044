/*
 * Holds one data row of contents.tbl: ContentsTable copies column 0 into contentName and column 1
 * into dirName, and both stay null until assigned.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

/**
 * contents.tblの行データを格納するクラス.
 *
 */
public class ContentEntry {
	/** コンテンツ名 */
	public String contentName = null;

	/** ディレクトリ名 */
	public String dirName = null;


	/**
	 * メンバ変数名とその値を含む文字列を返す.
	 * @return メンバ変数名とその値を含む文字列
	 */
	@Override
	public String toString() {
		return CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("{ contentName=").append(contentName)
				.append(", dirName="), dirName, " }");
	}

}
