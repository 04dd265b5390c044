/*
 * Parses a font file, read as an entry of a ResourceSource, into an EpubBookWriter.FontFile.
 * analyze reads the bytes and checks the 4-byte signature, and only the OTTO tag passes. It then
 * reads the offset table and the table directory into tableDirectoryMap, and readOptionalTables
 * decodes the tables chosen by readParam's bits, each found through its directory offset. Every
 * reader walks a running position, reads big-endian fields through readUnsigned, and stores the
 * bytes it consumed in tableBytes. All results gather in the analysisResult field, which each
 * analyze call replaces, and any failure is thrown as the original Exception without a throws
 * clause.
 */
package jp.co.dalvozo.epub;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import jp.co.dalvozo.epub.EpubBookWriter.FontFile;
import jp.co.dalvozo.mcbook.source.ResourceSource;

class FontFileAnalyzer {

	/**
	 * Encoding tables shared by all instances, created by the first constructor call and read by
	 * lookupName.
	 */
	public static FontNameTables nameTables;
	private FontFile analysisResult;
	
	public FontFileAnalyzer() {
		if (nameTables == null) {
			nameTables = new FontNameTables();
		}
		analysisResult = null;
	}

	/**
	 * readParam is a bit set: 1 name, 2 post, 4 cmap, 8 head, 0x10 hhea, 0x40 maxp, and 0x20 hmtx,
	 * which also loads maxp and hhea; 0 is rejected. Every exception, checked or not, leaves
	 * through sneakyThrow, so callers get it without declaring it.
	 */
	public FontFile analyze(ResourceSource mbkFile, String fontPath, int readParam) {
		try {
			if (readParam == 0) {
				throw new Exception("Invalid table kind. - [" + readParam + "]");
			}
			
			byte[] fontData = FileUtils.readEntry(mbkFile, fontPath);
			
			if (fontData == null || fontData.length == 0) {
				throw new Exception(String.format("Font data is null. - [%s]", fontPath));
			}
			
			fontData = toBigEndian(fontData);
			
			// A fresh FontFile is built for each call, and its filePath must be set before
			// readTables because checkFontKind reads it.
			analysisResult = new EpubBookWriter.FontFile();
			analysisResult.filePath = fontPath;
			
			readTables(fontData, readParam);
			
			return analysisResult;
		} catch (Exception e ) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("FontFileAnalyzer [result=").append(analysisResult).append("]").toString();
	}
	
	/**
	 * Chooses the encoding map by platformID 0 to 3 and looks up encodingID, where the third array
	 * element is the charset name. A missing entry, an array shorter than 3, the text "null" in
	 * any case, or any other platform gives null, which makes decodeString return null and
	 * readNameTable drop the record.
	 */
	private String lookupName(FontFile.NameTable.NameRecord nameRec) {
		
		String[] values = null;
		
		if (nameRec.platformID == 0 ) {
			Map map = nameTables.getUnicodeEncodings();
			values = (String[]) map.get(Integer.valueOf(nameRec.encodingID));
		} else if (nameRec.platformID == 1) {
			Map map = nameTables.getMacEncodings();
			values = (String[]) map.get(Integer.valueOf(nameRec.encodingID));
		} else if (nameRec.platformID == 2) {
			Map map = nameTables.getIsoEncodings();
			values = (String[]) map.get(Integer.valueOf(nameRec.encodingID));
		} else if (nameRec.platformID == 3) {
			Map map = nameTables.getWindowsEncodings();
			values = (String[]) map.get(Integer.valueOf(nameRec.encodingID));
		}
		
		if (values != null && (values.length >= 3 && !values[2].equalsIgnoreCase("null"))) {
			return values[2];
		} else {
			return null;
		}
		
	}
	
	/**
	 * The name "java" selects the platform default charset, and other names go to String's charset
	 * lookup, which throws UnsupportedEncodingException for an unknown name. A null encoding
	 * returns null.
	 */
	private String decodeString(byte[] data, long offset, long start, long length, String encoding) throws UnsupportedEncodingException {
		byte[] strBytes = readBytes(data, offset, start, length);
		if ((strBytes != null) && (encoding != null)) {
			if (encoding.equalsIgnoreCase("java")) {
				return new String(strBytes);
			}
			return new String(strBytes, encoding);
		}
		return null;
	}
	
	/**
	 * Reads one 8-byte record of a 16-bit platformID, a 16-bit encodingID and a 32-bit offset, so
	 * tableBytes is always 8.
	 */
	private FontFile.CmapTable.CmapEncodingRecord readEncodingRecord(byte[] data, long offset, long start) {
		FontFile.CmapTable.CmapEncodingRecord result = new FontFile.CmapTable.CmapEncodingRecord();
		long source = start; 

		result.platformID = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.encodingID = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.offset = (int) readUnsigned(data, offset, source, 4);
		source += 4;

		result.tableBytes = (int) (source - start);
		return result;
	}
	
	private FontFile.CmapTable readCmapTable(byte[] data, long offset) {
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("cmap");
		if (tblEntry == null) {
			return null;
		} else {
			FontFile.CmapTable result = new FontFile.CmapTable();
			// Positions are absolute: the base offset, 0 from readOptionalTables, plus the
			// directory entry's offset. The first 16-bit field is skipped, and the second, stored
			// in version, is the number of encoding records the loop reads.
			long start = offset + tblEntry.offset;
			long source = start;
			
			readUnsigned(data, offset, source, 2);
			source += 2;
			result.version = (int) readUnsigned(data, offset, source, 2);
			source += 2;
			
			for (int index = 0; index < result.version; index++) {
				FontFile.CmapTable.CmapEncodingRecord encodingRec = readEncodingRecord(data, offset, source);
				
				// Records are grouped by platformID, with each list created the first time that ID
				// appears; 3 records give tableBytes 4 + 3 × 8 = 28.
				if (result.subtables.get(encodingRec.platformID) == null) {
					result.subtables.put(encodingRec.platformID, Collections.synchronizedList(new ArrayList()));
				}
				((List)result.subtables.get(encodingRec.platformID)).add(encodingRec);
				source += encodingRec.tableBytes;
			}
			
			result.tableBytes = (int) (source - start);
			return result;
		}
	}
	
	/**
	 * Reads six 16-bit fields (12 bytes), then decodes length bytes at storageOffset plus the
	 * record's own offset with the charset from lookupName. A decoding failure leaves nameValue
	 * null instead of failing the whole table.
	 */
	private FontFile.NameTable.NameRecord readNameRecord(byte[] data, long offset, long start, long storageOffset) {
		FontFile.NameTable.NameRecord result = new FontFile.NameTable.NameRecord();
		long source = start; 
		result.platformID = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.encodingID = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.languageID = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.nameID = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.length = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.offset = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		
		try {
			result.nameValue = decodeString(data, storageOffset, result.offset, result.length, lookupName(result));
		} catch (Exception e ) {
			result.nameValue = null;
		}
		result.tableBytes = (int) (source - start);
		return result;
	}
	
	private void checkFontKind(byte[] bytes) {
		// 65536 is the bytes 00 01 00 00, and for them format 1 is set if the lowercased path
		// contains .ttf and 2 otherwise, but both throw.
		if (bytesToLong(bytes) == 65536L) {
			if (analysisResult.filePath.toLowerCase().lastIndexOf(".ttf") != -1) {
				analysisResult.fileFormat = 1;
				throw sneakyThrow(new Exception(String.format("Not supported fontfile kind. - [%s]", toHexString(bytes))));
			}
			analysisResult.fileFormat = 2;
			throw sneakyThrow(new Exception(String.format("Not supported fontfile kind. - [%s]", toHexString(bytes))));
		}
		
		String tag;
		try {
			// Otherwise the bytes are read as ISO-8859-1 text. OTTO sets format 3 and is the only
			// kind that returns normally, ttcf sets 4 and throws, and anything else throws as
			// invalid.
			tag = new String(bytes, "ISO-8859-1");
		} catch (Exception e) {
			tag = new String(bytes);
		}
		
		if (tag.equalsIgnoreCase("OTTO")) {
			analysisResult.fileFormat = 3;
			return;
		}
		if (tag.equalsIgnoreCase("ttcf")) {
			analysisResult.fileFormat = 4;
			throw sneakyThrow(new Exception(String.format("Not supported fontfile kind. - [%s]", toHexString(bytes))));
		}
		
		throw sneakyThrow(new Exception(String.format("Invalid fontfile kind. - [%s]", toHexString(bytes))));
	}
	
	/**
	 * The offset table takes 12 bytes, so directory entries start at 12 and take 16 each: with 3
	 * tables they sit at 12, 28 and 44. Entries are keyed by tag, and every table reader finds its
	 * table by that key, so this loop must finish before readOptionalTables.
	 */
	private void readTables(byte[] data, int readParam) throws UnsupportedEncodingException {
		FontFile.OffsetTable offsetTbl = readFontHeader(data, 0, 0);
		long source = offsetTbl.tableBytes;
		
		for (int index = 0; index < offsetTbl.scalerType; index++) {
			FontFile.TableDirectoryEntry dirEntry = readTableRecord(data, 0, source);
			analysisResult.tableDirectoryMap.put(dirEntry.tag, dirEntry);
			source += dirEntry.tableBytes;
		}
		
		readOptionalTables(data, 0, readParam);
	}

	/**
	 * The order matters: maxp and hhea are read before hmtx, which sizes its arrays from
	 * hheaTable.numberOfHMetrics and maxpTable.numGlyphs. A table absent from the directory yields
	 * null.
	 */
	private void readOptionalTables(byte[] data, long offset, int readParam) {
		if ((readParam & 1) != 0) {
			analysisResult.nameTable = readNameTable(data, offset);
		}
		if ((readParam & 4) != 0) {
			analysisResult.cmapTable = readCmapTable(data, offset);
		}
		if ((readParam & 8) != 0) {
			analysisResult.headTable = readHeadTable(data, offset);
		}
		if (((readParam & 0x40) != 0) || ((readParam & 0x20) != 0)) {
			FontFile.MaximumProfile  maxpTable = readMaxpTable(data, offset);
			analysisResult.maxpTable = maxpTable;
		}
		if (((readParam & 0x10) != 0) || ((readParam & 0x20) != 0)) {
			FontFile.HorizontalHeader hhTable = readHheaTable(data, offset);
			analysisResult.hheaTable = hhTable;
		}
		if ((readParam & 0x20) != 0) {
			FontFile.HorizontalMetrics hmTable = readHmtxTable(data, offset);
			analysisResult.hmtxTable = hmTable;
		}
		if ((readParam & 2) != 0) {
			analysisResult.postTable = readPostTable(data, offset);
		}
	}
	
	/**
	 * Writes each byte as two lowercase hex digits separated by single spaces, so {0x0A, (byte)
	 * 0xFF} gives "0a ff"; an empty array gives an empty string.
	 */
	public static String toHexString(byte[] bin) {
		StringBuilder strData = new StringBuilder();
		
		for (int i = 0; i < bin.length; i++) {
			strData.append(String.format("%02x", Integer.valueOf(bin[i] & 0xFF)));
			if (i != bin.length - 1) {
				strData.append(" ");
			}
		}
		return strData.toString();
	}
	
	private FontFile.FontHeader readHeadTable(byte[] data, long offset) {
		
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("head");
		if (tblEntry == null) {
			return null;
		} else {
			FontFile.FontHeader result = new FontFile.FontHeader();
			// Reads 54 bytes of fixed fields. The short casts make signed values, so a stored
			// 0xFFFF becomes -1, and the 8-byte created and modified fields fill the whole long,
			// so a top bit of 1 makes them negative.
			long start = offset + tblEntry.offset;
			long source = start;

			result.version = (int) readUnsigned(data, offset, source, 4);
			source += 4;
			result.fontRevision = (int) readUnsigned(data, offset, source, 4);
			source += 4;
			result.checkSumAdjustment = readUnsigned(data, offset, source, 4);
			source += 4;
			result.magicNumber = readUnsigned(data, offset, source, 4);
			source += 4;
			result.flags = (int) readUnsigned(data, offset, source, 2);
			source += 2;
			result.unitsPerEm = (int) readUnsigned(data, offset, source, 2);
			source += 2;
			result.created = readUnsigned(data, offset, source, 8);
			source += 8;
			result.modified = readUnsigned(data, offset, source, 8);
			source += 8;
			result.xMin = (short) readUnsigned(data, offset, source, 2);
			source += 2;
			result.yMin = (short) readUnsigned(data, offset, source, 2);
			source += 2;
			result.xMax = (short) readUnsigned(data, offset, source, 2);
			source += 2;
			result.yMax = (short) readUnsigned(data, offset, source, 2);
			source += 2;
			result.macStyle = (int) readUnsigned(data, offset, source, 2);
			source += 2;
			result.lowestRecPPEM = (int) readUnsigned(data, offset, source, 2);
			source += 2;
			result.fontDirectionHint = (short) readUnsigned(data, offset, source, 2);
			source += 2;
			result.indexToLocFormat = (short) readUnsigned(data, offset, source, 2);
			source += 2;
			result.glyphDataFormat = (short) readUnsigned(data, offset, source, 2);
			source += 2;

			result.tableBytes = (int) (source - start);
			return result;
		}
	}
	
	/**
	 * Checks the signature before anything else and stores this table in
	 * analysisResult.offsetTable. The 16-bit value after the signature, kept in scalerType, is the
	 * entry count that readTables loops over, and the remaining 6 bytes are skipped, so tableBytes
	 * is always 12.
	 */
	private FontFile.OffsetTable readFontHeader(byte[] bytes, long offset, long readIndex) {
		FontFile.OffsetTable result = new FontFile.OffsetTable();
		long source = readIndex;
		
		byte[] kindHeader = readBytes(bytes, offset, source, 4);
		checkFontKind(kindHeader);
		readUnsigned(bytes, offset, source, 4);
		source += 4;
		result.scalerType = (int) readUnsigned(bytes, offset, source, 2);
		source += 2;
		readUnsigned(bytes, offset, source, 2);
		source += 2;
		readUnsigned(bytes, offset, source, 2);
		source += 2;
		readUnsigned(bytes, offset, source, 2);
		source += 2;
		
		result.tableBytes = (int) (source - readIndex);
		analysisResult.offsetTable = result;
		
		return result;
	}
	
	private byte[] readBytes(byte[] data, long offset, long start, long length) {
		long position = offset + start;
		// Rejects a negative position or length and any range running past the array end; with 10
		// bytes, position 8 and length 4 fails because only 2 bytes remain. The int casts below
		// come only after this check has bounded both values by the array length.
		if (length < 0 || position < 0 || position > data.length || length > data.length - position) {
			throw sneakyThrow(new Exception(String.format("Invalid font data range. - [%d, %d]", Long.valueOf(position), Long.valueOf(length))));
		}
		int source = (int) position;
		int count = (int) length;
		byte[] bytes = new byte[count];
		
		for (int index = 0; index < count; index++) {
			bytes[index] = data[source + index];
		}
		return bytes;
	}

	private byte[] toBigEndian(byte[] data) {
		// ByteBuffer.wrap always starts in BIG_ENDIAN order, so the test is true and the same
		// array comes back; setting a buffer's order never rearranges its bytes in any case.
		return ByteBuffer.wrap(data).order() == ByteOrder.BIG_ENDIAN ? data : ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).array();
	}

	/**
	 * After the 4-byte version come ten 16-bit fields. The step after caretOffset covers its own 2
	 * bytes plus 8 skipped bytes before metricDataFormat, so tableBytes is 36.
	 */
	private FontFile.HorizontalHeader readHheaTable(byte[] data, long offset) {
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("hhea");
		if (tblEntry == null) {
			return null;
		}
		
		FontFile.HorizontalHeader result = new FontFile.HorizontalHeader();
		long start = offset + tblEntry.offset;
		long source = start;

		result.version = (int) readUnsigned(data, offset, source, 4);
		source += 4;
		result.ascender = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.descender = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.lineGap = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.advanceWidthMax = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		result.minLeftSideBearing = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.minRightSideBearing = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.xMaxExtent = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.caretSlopeRise = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.caretSlopeRun = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.caretOffset = (short) readUnsigned(data, offset, source, 2);
		source += (2 + 2 + 2 + 2 + 2);
		
		result.metricDataFormat = (short) readUnsigned(data, offset, source, 2);
		source += 2;
		result.numberOfHMetrics = (int) readUnsigned(data, offset, source, 2);
		source += 2;

		result.tableBytes = (int) (source - start);
		return result;
	}
	
	/**
	 * Each 16-byte entry holds a 4-byte tag decoded as ISO-8859-1, a skipped 4-byte field, the
	 * 4-byte table offset and another skipped 4-byte field.
	 */
	private FontFile.TableDirectoryEntry readTableRecord(byte[] data, long offset, long start)
			throws UnsupportedEncodingException {
		FontFile.TableDirectoryEntry result = new FontFile.TableDirectoryEntry();
		long source = start;
		result.tag = decodeString(data, offset, start, 4L, "ISO-8859-1");
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		result.offset = (int) readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		
		result.tableBytes = (int)(source - start);
		return result;
	}
	
	private long readUnsigned(byte[] bytes, long offset, long start, long length) {
		return bytesToLong(readBytes(bytes, offset, start, length));
	}
	
	/**
	 * Accumulates big-endian: {0x01, 0x02} gives 0x0102 = 258. At most 8 bytes fit, and callers
	 * read 2, 4 or 8.
	 */
	private long bytesToLong(byte[] bytes) {
		long result = 0L;
		
		for (int i = 0; i < bytes.length; i++) {
			result <<= 8;
			result |= (bytes[i] & 0xFF);
		}
		
		return result;
	}

	/**
	 * Reads numberOfHMetrics pairs of an unsigned advance and a signed bearing, then one signed
	 * bearing for each remaining glyph. With 100 glyphs and 80 metrics it reads 80 pairs and 20
	 * bearings, so tableBytes is 360, and more metrics than glyphs throws.
	 */
	private FontFile.HorizontalMetrics readHmtxTable(byte[] data, long offset) {
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("hmtx");
		if (tblEntry == null) {
			return null;
		}
		
		FontFile.HorizontalMetrics result = new FontFile.HorizontalMetrics();
		long start = offset + tblEntry.offset;
		long source = start;
		
		int metricsCount = analysisResult.hheaTable.numberOfHMetrics;
		result.hMetrics = new int[metricsCount][2];
		
		for (int index = 0; index < metricsCount; index++) {
			result.hMetrics[index][0] = (int) readUnsigned(data, offset, source, 2);
			source += 2;
			result.hMetrics[index][1] = (short) readUnsigned(data, offset, source, 2);
			source += 2;
		}
		
		int sbCount = analysisResult.maxpTable.numGlyphs - metricsCount;
		if (sbCount < 0) {
			throw sneakyThrow(new Exception(String.format("Invalid hmtx table. - [%d, %d]", Integer.valueOf(analysisResult.maxpTable.numGlyphs), Integer.valueOf(metricsCount))));
		}
		result.leftSideBearing = new short[sbCount];
		
		for (int index = 0; index < sbCount; index++) {
			result.leftSideBearing[index] = (short) readUnsigned(data, offset, source, 2);
			source += 2;
		}
		
		result.tableBytes = (int) (source - start);
		return result;
	}
	
	private FontFile.MaximumProfile readMaxpTable(byte[] data, long offset) {
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("maxp");
		if (tblEntry == null) {
			return null;
		}
		
		FontFile.MaximumProfile result = new FontFile.MaximumProfile();
		long start = offset + tblEntry.offset;
		long source = start;
		
		result.version = (int) readUnsigned(data, offset, source, 4);
		source += 4;
		result.numGlyphs = (int) readUnsigned(data, offset, source, 2);
		source += 2;
		
		// Version 65536 reads thirteen more 16-bit fields, so tableBytes is 32. Version 20480, and
		// any other version, stops after numGlyphs with tableBytes 6.
		if (result.version != 20480) {
			if (result.version == 65536) {
				result.maxPoints = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxContours = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxCompositePoints = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxCompositeContours = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxZones = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxTwilightPoints = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxStorage = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxFunctionDefs = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxInstructionDefs = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxStackElements = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxSizeOfInstructions = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxComponentElements = (int) readUnsigned(data, offset, source, 2);
				source += 2;
				result.maxComponentDepth = (int) readUnsigned(data, offset, source, 2);
				source += 2;
			}
		}
		
		result.tableBytes = (int) (source - start);
		return result;
	}
	
	/**
	 * mbkFile is used as the base offset, 0 from readOptionalTables. The first 16-bit field is
	 * skipped, format holds the number of records read, and count is added to the table's
	 * directory offset to form storageOffset.
	 */
	private FontFile.NameTable readNameTable(byte[] data, long mbkFile) {
		
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("name");
		if (tblEntry == null) {
			return null;
		}
		
		FontFile.NameTable result = new FontFile.NameTable();
		long start = mbkFile + tblEntry.offset;
		long source = start;
		
		readUnsigned(data, mbkFile, source, 2);
		source += 2;
		result.format = (int) readUnsigned(data, mbkFile, source, 2);
		source += 2;
		result.count = (int) readUnsigned(data, mbkFile, source, 2);
		source += 2;
		long storageOffset = tblEntry.offset + result.count;
		
		for (int index = 0; index < result.format; index++) {
			FontFile.NameTable.NameRecord nameRec = readNameRecord(data, mbkFile, source, storageOffset);
			// Records whose string could not be decoded are dropped, and the rest are grouped by
			// nameID.
			if (nameRec.nameValue != null) {
				if (result.records.get(nameRec.nameID) == null) {
					result.records.put(nameRec.nameID, Collections.synchronizedList(new ArrayList()));
				}
				result.records.get(nameRec.nameID).add(nameRec);
			}
			source += nameRec.tableBytes;
		}

		// tableBytes adds the string lengths of the kept records to the 6-byte header and 12 bytes
		// per record read. Two kept records with 10- and 6-byte strings give 6 + 24 + 16 = 46.
		Iterator<Map.Entry<Integer, List<FontFile.NameTable.NameRecord>>> iterator = result.records.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, List<FontFile.NameTable.NameRecord>> entry = iterator.next();
			Iterator<FontFile.NameTable.NameRecord> iter = entry.getValue().iterator();
			while (iter.hasNext()) {
				FontFile.NameTable.NameRecord nameRcord = iter.next();
				source += nameRcord.length;
			}
		}

		result.tableBytes = (int) (source - start);
		return result;
	}

	/**
	 * Reads and discards nine fields totalling 32 bytes, so tableBytes, 32, is the only value
	 * filled.
	 */
	private FontFile.PostTable readPostTable(byte[] data, long offset) {
		FontFile.TableDirectoryEntry tblEntry = (FontFile.TableDirectoryEntry) analysisResult.tableDirectoryMap.get("post");
		if (tblEntry == null) {
			return null;
		}
		
		FontFile.PostTable result = new FontFile.PostTable();
		long start = offset + tblEntry.offset;
		long source = start;
		
		readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 2);
		source += 2;
		readUnsigned(data, offset, source, 2);
		source += 2;
		readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		readUnsigned(data, offset, source, 4);
		source += 4;
		
		result.tableBytes = (int) (source - start);
		return result;
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception is thrown unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler
		// treats that statement as ending the path.
		throw (T) thrown;
	}
}
