package jp.co.dalvozo.epub;

/**
 * Error codes of the EPUB analysis and conversion, used in the messages built by ErrorMessageBuilder.
 */
public class EPUBError
{
	/** EPUBの解析・変換処理の失敗をあらわす */
	public enum ERROR_CODE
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

	/**
	 * Detail code appended after the main error text; NONE adds no detail text.
	 */
	public enum DETAIL_ERROR_CODE
	{
		NONE,
		FILE_READ_ERROR,
		FILE_WRITE_ERROR,
		MISSING_VALID_ROOTFILE_ELEMENT,
		MISSING_METADATA_ELEMENT,
		MISSING_MANIFEST_ITEM_ELEMENT,
		MISSING_MANIFEST_NAV_ITEM_ELEMENT,
		MISSING_SPINE_ITEMREF_ELEMENT,
		SPINE_UNSUPPORTED_MEDIA_TYPE,
		OUT_OF_MEMORY
	}
}
