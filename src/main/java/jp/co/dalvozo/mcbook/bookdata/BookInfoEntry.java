/*
 * Holds one data row of bookInfo.tbl as nineteen public String fields, filled by BookInfoTable
 * from column 0 (bookName) through column 18 (xhtmlTitleChange) in declaration order. Every field
 * starts null and stays null when the row has too few tab-separated columns. All values are kept
 * as raw column text, so modifiedDate is not parsed into a date.
 */
package jp.co.dalvozo.mcbook.bookdata;

import app.util.CommonUtils;

/**
 * BookInfoTableの1レコード分に該当するBookInfoEntryクラス.
 *
 */
public class BookInfoEntry {
	/** 書籍名 */
	public String bookName = null;

	/** 書籍名（読み） */
	public String bookNameYomi = null;

	/** 著者名1 */
	public String authorName1 = null;

	/** 著者名1（読み） */
	public String authorName1Yomi = null;

	/** 著者名2 */
	public String authorName2 = null;

	/** 著者名2（読み） */
	public String authorName2Yomi = null;

	/** 出版社名 */
	public String publisherName = null;

	/** 出版社名（読み） */
	public String publisherNameYomi = null;

	/** キーワード */
	public String keyword = null;

	/** 対象者 */
	public String target = null;

	/** ジャンル */
	public String genre = null;

	/** カバー画像ファイル名 */
	public String coverImageFileName = null;

	/** サムネイル画像ファイル名 */
	public String thumbnailImageFileName = null;

	/** ID種別 */
	public String idType = null;

	/** ID */
	public String id = null;

	/** 最終更新日 */
	public String modifiedDate = null;

	/** 目次タイトル */
	public String tocTitle = null;

	/** NCX出力 */
	public String ncxOutput = null;

	/** XHTMLタイトル変更 */
	public String xhtmlTitleChange = null;


	/**
	 * メンバ変数名とその値を含む文字列を返す.
	 * @return メンバ変数名とその値を含む文字列
	 */
	@Override
	public String toString() {
		// A null field is appended as the text null by StringBuilder.append. The last field,
		// xhtmlTitleChange, and the closing brace are passed to CommonUtils.appendTwoAndBuild
		// instead of being appended in the chain.
		return CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("{ bookName=").append(bookName)
				.append(", bookNameYomi=").append(bookNameYomi)
				.append(", authorName1=").append(authorName1)
				.append(", authorName1Yomi=").append(authorName1Yomi)
				.append(", authorName2=").append(authorName2)
				.append(", authorName2Yomi=").append(authorName2Yomi)
				.append(", publisherName=").append(publisherName)
				.append(", publisherNameYomi=").append(publisherNameYomi)
				.append(", keyword=").append(keyword)
				.append(", target=").append(target)
				.append(", genre=").append(genre)
				.append(", coverImageFileName=").append(coverImageFileName)
				.append(", thumbnailImageFileName=").append(thumbnailImageFileName)
				.append(", idType=").append(idType)
				.append(", id=").append(id)
				.append(", modifiedDate=").append(modifiedDate)
				.append(", tocTitle=").append(tocTitle)
				.append(", ncxOutput=").append(ncxOutput)
				.append(", xhtmlTitleChange="), xhtmlTitleChange, " }");
	}

}
