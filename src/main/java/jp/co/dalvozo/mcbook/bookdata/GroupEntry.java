/*
 * Holds one row of the group table. GroupTable fills groupName and directoryName from its first
 * two columns. mccContentImage, an ImageTable, is not filled by that parsing and stays null.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

/**
 * グループテーブルの一行分のデータを格納するクラス.
 *
 */
public class GroupEntry {

	/** グループ名 */
	public String groupName = null;

	/** ディレクトリ名 */
	public String directoryName = null;

	/** コンテンツ画像 */
	public ImageTable mccContentImage = null;


	@Override
	public String toString() {
		return CommonUtils.newBuilderOf("{ groupName=").append(groupName)
				.append(", directoryName=").append(directoryName)
				.append(", mccContentImage=").append(mccContentImage)
				.append(" }").toString();
	}

}
