package jp.co.dalvozo.epub;

/** EPUBの解析・変換処理の失敗をあらわす */
public enum EPUBError$ERROR_CODE
{
	/** 指定引数エラー */
	INVALID_ARGUMENT,
	/** epubファイル内のエラー */
	EPUB_FILE_ERROR,
	/** mimetypeファイルエラー */
	INVALID_MIMETYPE,
	/** container.xmlエラー */
	CONTAINER_FILE_ERROR,
	/** opfファイルエラー */
	OPF_FILE_ERROR,
	/** toc/navファイルエラー */
	TOC_FILE_ERROR,
	/** インポートライブラリの変換エラー */
	MCC_ERROR,
	/** SVGが含まれている場合中止 */
	DISABLE_SVG,
	/** media-type エラー */
	MEDIA_TYPE_ERROR,
	/** 最適化処理エラー */
	OPTIMIZE_ERROR
}
