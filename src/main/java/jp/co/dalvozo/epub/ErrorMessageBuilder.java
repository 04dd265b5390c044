/*
 * Builds one readable message from an error code, a detail code and optional extra text. The
 * error's sentence comes first, then the detail's phrase, then " (info)" when info is present. For
 * example, OPF_FILE_ERROR with MISSING_METADATA_ELEMENT and "a.opf" gives "Analysis error of OPF
 * file. missing 'metadata' element. (a.opf)".
 */
package jp.co.dalvozo.epub;

class ErrorMessageBuilder
{
	public static String describe(EPUBError.ERROR_CODE error, EPUBError.DETAIL_ERROR_CODE detailError, String info)
	{
		StringBuilder builder = new StringBuilder();

		// A null error code throws NullPointerException here, because this is a switch on an enum;
		// enum values without a case append nothing.
		switch (error) {
		case INVALID_ARGUMENT:
			builder.append("Invalid argument. ");
			break;
		case EPUB_FILE_ERROR:
			builder.append("Analysis error of EPUB file. ");
			break;
		case INVALID_MIMETYPE:
			builder.append("Invalid EPUB mimetype. ");
			break;
		case CONTAINER_FILE_ERROR:
			builder.append("Analysis error of container file. ");
			break;
		case OPF_FILE_ERROR:
			builder.append("Analysis error of OPF file. ");
			break;
		case TOC_FILE_ERROR:
			builder.append("Analysis error of NCX or the NAV file. ");
			break;
		case MCC_ERROR:
			builder.append("Conversion error of import library. ");
			break;
		case DISABLE_SVG:
			builder.append("SVGファイルが含まれているため中止します. ");
			break;
		case MEDIA_TYPE_ERROR:
			builder.append("media-type エラー. ");
			break;
		case OPTIMIZE_ERROR:
			builder.append("最適化処理エラー. ");
			break;
		}

		// The same rules hold for detailError: null throws, and unlisted values add no phrase,
		// leaving just the error sentence.
		switch (detailError) {
		case FILE_READ_ERROR:
			builder.append("file read error.");
			break;
		case FILE_WRITE_ERROR:
			builder.append("file write error.");
			break;
		case MISSING_VALID_ROOTFILE_ELEMENT:
			builder.append("missing valid 'rootfile' element.");
			break;
		case MISSING_METADATA_ELEMENT:
			builder.append("missing 'metadata' element.");
			break;
		case MISSING_MANIFEST_ITEM_ELEMENT:
			builder.append("missing manifest 'item' element.");
			break;
		case MISSING_MANIFEST_NAV_ITEM_ELEMENT:
			builder.append("missing manifest 'nav' property item.");
			break;
		case MISSING_SPINE_ITEMREF_ELEMENT:
			builder.append("missing spine 'itemref' element.");
			break;
		case SPINE_UNSUPPORTED_MEDIA_TYPE:
			builder.append("spine item with unsupported media-type.");
			break;
		case OUT_OF_MEMORY:
			builder.append("メモリが不足しています.");
			break;
		}

		// Each error sentence ends in ". " and each detail phrase ends in ".", so info is joined
		// with " (" and reads as a trailing note.
		if (info != null) {
			builder.append(" (");
			builder.append(info);
			builder.append(")");
		}

		return builder.toString();
	}
}
