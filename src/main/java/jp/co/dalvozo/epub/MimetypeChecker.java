package jp.co.dalvozo.epub;

import jp.co.dalvozo.epub.EPUBError.DETAIL_ERROR_CODE;
import jp.co.dalvozo.epub.EPUBError.ERROR_CODE;
import jp.co.dalvozo.mcbook.source.ResourceSource;

// mimetypeファイル確認用
class MimetypeChecker {

	// メンバ変数
	private final EpubImporter epubConvert;

	/**
	 * コンストラクタ
	 * 
	 * @param capi 変換中のEPUB
	 */
	public MimetypeChecker(EpubImporter capi) {
		this.epubConvert = capi;

		init();
	}

	// 初期化
	private void init() {
	}

	/**
	 * Mimetypeファイルの読込実行
	 * @param dirName コンテンツパス
	 * @param fileName Mimetypeファイルに紐づけられたファイル名
	 * @return String Mimetypeファイルの値
	 * @throws Exception 変換時例外
	 */
	private String readMimetype (final String dirName, final String fileName)
	throws Exception {

		ResourceSource library = epubConvert.getLibrary();
		String value = FileUtils.readText(library, fileName, "UTF-8");
		// An unreadable file yields null and passes through here. isValid reports it as a read
		// error.
		if(value != null) {
			// The value is trimmed before the prefix check, so surrounding whitespace and newlines
			// are accepted. Anything after the prefix is accepted too.
			value = value.trim();
			// 先頭からの文字数チェック
			if(!value.startsWith("application/epub+zip")){
				throw new Exception(ErrorMessageBuilder.describe(ERROR_CODE.INVALID_MIMETYPE, DETAIL_ERROR_CODE.NONE, null));
			}
		}

		return value;
	}

	/**
	 * Mimetypeファイルの読込実行実施判定
	 * @param dirName コンテンツパス
	 * @return boolean Mimetypeファイルの函数実施結果
	 * @throws Exception 変換時例外
	 */
	public boolean isValid(final String dirName) throws Exception {

		// A stop request returns false instead of throwing, so false does not by itself mean an
		// invalid mimetype.
		if (epubConvert.isAborted()) {
			return false;
		}

		String value = readMimetype(dirName, "mimetype");

		// 変換停止要求の確認
		if (epubConvert.isAborted()) {
			return false;
		}

		// 解析内容チェック
		if(value == null) {
			throw new Exception(ErrorMessageBuilder.describe(
					ERROR_CODE.EPUB_FILE_ERROR, 
					DETAIL_ERROR_CODE.FILE_READ_ERROR, "mimetype"));
		}      

		return true;
	}
}
