package jp.co.dalvozo.epub;

import java.util.ArrayList;
import java.util.List;

/**
 * A font known to the conversion: an EPUB or device font file (typeCode 11) with its name table,
 * or a built-in font (typeCode 2) picked by family name, with its font number.
 */
class FontEntry {

	/**
	 * Whitespace and paragraph state of the text conversion, carried from node to node of one
	 * spine item.
	 */
	static class ConvertState {
		boolean hasContent;
		boolean afterBreak;
		int lineLength;
		boolean pendingSpace;
		boolean trailingSpace;
		boolean inRuby;
		boolean inRubyText;
		boolean afterEndTag;

		void reset() {
			hasContent = false;
			afterBreak = false;
			lineLength = 0;
			pendingSpace = false;
			trailingSpace = false;
			inRuby = false;
			inRubyText = false;
			afterEndTag = false;
		}
	}

	int typeCode = 0;
	int fontNo = 0;
	int style = 0;
	int sourceType = 0;
	int fileFormat = 0;
	int mccIndex = -1;
	String path = null;
	String resolvedName = null;
	boolean fromEpub = false;
	EpubBookWriter.FontFile.NameTable nameTable = null;
	/**
	 * The family and subfamily records that gave resolvedName.
	 */
	EpubBookWriter.FontFile.NameTable.NameRecord[] matchedRecords = new EpubBookWriter.FontFile.NameTable.NameRecord[2];
	final List aliases = new ArrayList();

	FontEntry() {
	}

	FontEntry(int typeCode, int fontNo, String resolvedName, int style) {
		this.typeCode = typeCode;
		this.fontNo = fontNo;
		this.resolvedName = resolvedName;
		this.style = style;
	}
}
