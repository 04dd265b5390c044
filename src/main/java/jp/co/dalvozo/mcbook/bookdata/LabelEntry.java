/*
 * Holds one label table row: the label text from column 0, and in textPos an int that LabelTable
 * parses from column 1. textPos is 0 when that column is absent.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

/**
 * ラベルテーブルの一行分のデータを格納するクラス.
 *
 */
public class LabelEntry {

	public String label;

	public int textPos;


	/**
	 * メンバ変数名とその値を含む文字列を返す.
	 * @return メンバ変数名とその値を含む文字列
	 */
	@Override
	public String toString() {
		return CommonUtils.appendIntStringAndBuild(CommonUtils.newBuilderOf("{ label=").append(label)
				.append(", textPos="), textPos, " }");
	}

}
