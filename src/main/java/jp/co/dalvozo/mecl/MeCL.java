package jp.co.dalvozo.mecl;

import android.content.res.Resources;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;

/**
 * Java face of the native layout engine (library "mecl"): opens a book folder, lays its text out
 * into sheets, answers text positions, links, search and images, and decrypts protected files.
 * One instance holds one native handle until release().
 */
public class MeCL {

	static {
		System.loadLibrary("mecl");
	}

	/** Open results of the native side. */
	private static final int OPEN_ERR_IO = -2;
	private static final int OPEN_ERR_KEY = -3;
	private static final int OPEN_ERR_VERSION = -4;

	/**
	 * Lets the engine ask the viewer for content files that are extracted on demand.
	 */
	public interface IContentFileManager {
		boolean existsContentFile(String src);

		int prepareContentFile(String src);
	}

	/**
	 * A command (gaiji or image) that carries an alternative text, with both text-number ranges.
	 */
	public static class FindAlttextResult {
		public static final int MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_GAIJI = 1;
		public static final int MeCLUTIL_FINDALTTEXT_TARGETCOMMAND_IMG = 2;

		public int targetCommandType;
		public int targetCommandBeginTextNo;
		public int targetCommandEndTextNo;
		public int alttextBeginTextNo;
		public int alttextEndTextNo;

		FindAlttextResult(int[] data, int offset) {
			targetCommandType = data[offset];
			targetCommandBeginTextNo = data[offset + 1];
			targetCommandEndTextNo = data[offset + 2];
			alttextBeginTextNo = data[offset + 3];
			alttextEndTextNo = data[offset + 4];
		}
	}

	private long handle;
	private IContentFileManager contentFileManager;
	private static Resources resources;

	/**
	 * @param contentsPath the extracted book folder
	 * @param dataSource a content URI to lay out first, or null for the first content
	 * @param accessKey the shop id the book must be bound to, or null
	 */
	public MeCL(String contentsPath, String dataSource, int width, int height, int layoutMode, String accessKey)
			throws InvalidKeyException, IOException, UnsupportedVersionException {
		long[] result = new long[1];
		int rc = nOpen(contentsPath, width, height, layoutMode, accessKey, result);
		if (rc == OPEN_ERR_KEY) throw new InvalidKeyException(contentsPath);
		if (rc == OPEN_ERR_VERSION) throw new UnsupportedVersionException(contentsPath);
		if (rc != 0) throw new IOException(contentsPath);
		handle = result[0];
		if (dataSource != null) {
			try {
				setDataSource(dataSource, 0, 0);
			} catch (FileNotFoundException e) {
				release();
				throw e;
			}
		}
	}

	private void checkOpen() {
		if (handle == 0) throw new IllegalStateException("released");
	}

	public long getHandle() { return handle; }

	public void release() {
		if (handle != 0) nRelease(handle);
		handle = 0;
	}

	// ---- class-wide -----------------------------------------------------------------

	public static native boolean checkVersionCode();

	public static native int convertMCC(String path, int key1, int key2);

	public static native String getOriginalName(String root, String section, String reign, String name);

	static native byte[] nDecrypt(byte[] data);

	public static void finalizeClass() {
		resources = null;
	}

	public static void setResources(Resources res) {
		resources = res;
	}

	/**
	 * Returns 0 when the whole stream was decrypted into out, -1 otherwise.
	 */
	public static int decodeMcryptStreamToStream(InputStream in, OutputStream out) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) buf.write(b, 0, n);
			byte[] plain = nDecrypt(buf.toByteArray());
			if (plain == null) return -1;
			out.write(plain);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	// ---- document -------------------------------------------------------------------

	public void setContentFileManager(IContentFileManager manager) { contentFileManager = manager; }

	/**
	 * Called by the native side for a file that is not extracted yet.
	 */
	boolean prepareFile(String src) {
		if (contentFileManager == null) return false;
		if (contentFileManager.existsContentFile(src)) return true;
		return contentFileManager.prepareContentFile(src) == 0;
	}

	/**
	 * Lays out the content folder; layerId and layerOrder, when the first is the smaller, bound the
	 * text positions laid out (each 2 further on, as the viewer passes a section).
	 */
	public void setDataSource(String contentUri, int layerId, int layerOrder) throws FileNotFoundException {
		checkOpen();
		if (nSetDataSource(handle, contentUri, layerId, layerOrder) != 0) throw new FileNotFoundException(contentUri);
	}

	public int initializeDoc(int width, int height, int layoutMode) throws IOException {
		checkOpen();
		int rc = nInitializeDoc(handle, width, height, layoutMode);
		if (rc == OPEN_ERR_IO) throw new IOException("initializeDoc");
		return rc;
	}

	public void updateDisplaySize(int width, int height) { checkOpen(); nSetInt(handle, 0, width, height); }
	public void setViewerType(int type) { nSetInt(handle, 1, type, 0); }
	public void setPlatformMedia(int platform) { nSetInt(handle, 2, platform, 0); }
	public void enableCJK() { nSetInt(handle, 3, 1, 0); SheetDrawUtils.enableCJK(); }
	public void setDisableMihiraki(int disable) { nSetInt(handle, 4, disable, 0); }
	public void setDisableLinkColor(boolean disable) { nSetInt(handle, 5, disable ? 1 : 0, 0); SheetDrawUtils.setDisableLinkColor(disable); }
	public void setAvailableFontFlag(int fontNo) { nSetInt(handle, 6, fontNo, 0); }
	public void setCalcSpaceMultiplyingFactor(double factor) { nSetInt(handle, 7, (int) Math.round(factor * 1000), 0); }
	public void setLinkColors(int link, int url, int other) { nSetLinkColors(handle, link, url, other); SheetDrawUtils.setLinkColor(link, url, other); }

	int getLinkColor() { return nGetInt(handle, 10, 0); }
	public int getSheetCount() { checkOpen(); return nGetInt(handle, 0, 0); }
	public int getUserId() { checkOpen(); return nGetInt(handle, 1, 0); }
	public boolean isMihiraki() { return nGetInt(handle, 2, 0) != 0; }
	public int getSheetWidth() { return nGetInt(handle, 3, 0); }
	public int getSheetHeight() { return nGetInt(handle, 4, 0); }
	public int getSheetNoFromTextNo(int textNo) { checkOpen(); return nGetInt(handle, 5, textNo); }
	public int getTopTextNoFromSheetNo(int sheetNo) { checkOpen(); return nGetInt(handle, 6, sheetNo); }
	public int getCharCID(int textNo) { return nGetInt(handle, 7, textNo); }
	public int getCaptionHeight(int flags) { return nGetInt(handle, 8, flags); }
	/** Character size index: 0 small, 1 middle, 2 large. */
	public int a() { return nGetInt(handle, 9, 0); }
	/** Number of contents in the book. */
	public int d() { return nGetInt(handle, 11, 0); }
	/** Text length of content i. */
	public int d(int index) { return nGetInt(handle, 12, index); }

	public int getTextNoFromPos(int x, int y) { checkOpen(); return nTextNoFromPos(handle, x, y); }

	public int addStorageFont(String name, String path, int japaneseWeight, int mainWeight, int western,
			int japaneseInterval, int italicInterval, int yokogumiInterval, int halfInterval, int subInterval, int preset) {
		return nAddFont(handle, name, path, japaneseWeight);
	}

	public void addStorageSplitFonts(String name, String path, int japaneseWeight, int mainWeight, int western,
			int japaneseInterval, int italicInterval, int yokogumiInterval, int halfInterval, int subInterval, int unicodeRangeIndex) {
		nAddFont(handle, name, path, japaneseWeight);
	}

	public int[] loadMccBookform() { return nGetBookform(handle); }

	public void updateBookform(Bookform bookform) { checkOpen(); nSetBookform(handle, bookform.getData()); }

	// ---- book information ------------------------------------------------------------

	/** Book information field 0..12 (name, kana, authors, publisher, keyword, target, genre, cover, thumbnail). */
	public String a(int field) { return nGetString(handle, 0, field, null); }
	/** Name of content i. */
	public String b(int index) { return nGetString(handle, 1, index, null); }
	/** Folder of content i. */
	public String c(int index) { return nGetString(handle, 2, index, null); }
	/** The book folder. */
	public String e() { return nGetString(handle, 3, 0, null); }
	/** Label of font i. */
	public String e(int index) { return nGetString(handle, 4, index, null); }
	/** Text of a UTF-16 file under the book folder. */
	public String a(String path) { return nGetString(handle, 5, 0, path); }
	/** Title of link i of a content folder. */
	public String a(String dir, int index) { return nGetString(handle, 6, index, dir); }
	public String getMccVersion() { return nGetString(handle, 7, 0, null); }
	String getImgCaption(int index) { return nGetString(handle, 8, index, null); }

	/** Link (table of contents) positions of a content folder; the count goes to count[0]. */
	public int[] a(String dir, int[] count) {
		int[] positions = nGetLinks(handle, dir);
		count[0] = positions == null ? 0 : positions.length;
		return positions;
	}

	/** The book's fonts as (type, number) pairs; the count goes to count[0]. */
	public int[] a(int[] count) {
		int[] fonts = nGetIntArray(handle, 0);
		count[0] = fonts.length / 2;
		return fonts;
	}

	/** The 14 validity flags of the viewer settings. */
	public int[] b() { return nGetIntArray(handle, 1); }

	/** The 22 default viewer settings. */
	public int[] c() { return nGetIntArray(handle, 2); }

	public byte[] getImage(String path) { return nGetFile(handle, path); }

	public byte[] getImageBytes(long handle, String name, int mode, int page) { return nGetFile(handle, name); }

	public int getImageCount(long handle, String name) { return name == null ? 0 : 1; }

	public void getRefImageStrings(long handle, int refIndex, String[] out) {
		out[0] = nGetString(handle, 9, refIndex, null);
	}

	public byte[] getDecryptedBytesFromFile(String path) { return nDecryptFile(path, null); }

	public int writeDecryptedFileFromFile(String src, String dst) { return nDecryptFile(src, dst) != null ? 0 : -1; }

	// ---- sheets ----------------------------------------------------------------------

	public SheetInfo compositeBySheetNo(int sheetNo) {
		checkOpen();
		int[] dataInfo = new int[SheetInfo.DATA_NUM_INFO_NUM];
		int rc = nComposite(handle, sheetNo, -1, dataInfo);
		// A sheet number past either end has no sheet.
		return rc == SheetInfo.MECL_ERR_NO_PAGE_DATA ? null : new SheetInfo(this, dataInfo, rc);
	}

	public SheetInfo compositeByTextNo(int textNo) {
		checkOpen();
		int[] dataInfo = new int[SheetInfo.DATA_NUM_INFO_NUM];
		int rc = nComposite(handle, -1, textNo, dataInfo);
		return new SheetInfo(this, dataInfo, rc);
	}

	public int getCharData(int sheetNo, int[] buffer) { return nGetData(handle, 0, buffer, null); }
	public int getLineData(int sheetNo, int[] buffer) { return nGetData(handle, 1, buffer, null); }
	public int getFrameLineData(int[] buffer) { return nGetData(handle, 2, buffer, null); }
	public int getRectData(int sheetNo, int[] buffer) { return nGetData(handle, 3, buffer, null); }
	public int getCharBgData(int sheetNo, int[] buffer) { return nGetData(handle, 4, buffer, null); }
	public int getFrameBgData(int[] buffer) { return nGetData(handle, 5, buffer, null); }
	public int getImgData(int[] buffer, String[] strings) { return nGetData(handle, 6, buffer, strings); }
	public int getGaijiData(int sheetNo, int[] buffer, String[] strings) { return nGetData(handle, 7, buffer, strings); }
	public int getWPageData(int[] buffer, String[] strings) { return nGetData(handle, 8, buffer, strings); }
	public int getAudioData(int[] buffer, String[] strings) { return nGetData(handle, 9, buffer, strings); }
	public int getVideoData(int[] buffer, String[] strings) { return nGetData(handle, 10, buffer, strings); }

	public int[] getCharDataByTextNo(int textNo) { return nCharByTextNo(handle, textNo); }

	public int getUsedFontNoList(int[] list) { return 0; }

	public void drawSheet(int[] pixels, int cropWidth, int cropHeight, int offsetX, int offsetY,
			float percentage, RangeColor[] rangeColors, boolean drawOutside) {
		int[] ranges = null;
		if (rangeColors != null) {
			ranges = new int[rangeColors.length * 3];
			for (int i = 0; i < rangeColors.length; i++) {
				ranges[i * 3] = rangeColors[i].mStart;
				ranges[i * 3 + 1] = rangeColors[i].mEnd;
				ranges[i * 3 + 2] = rangeColors[i].mColor;
			}
		}
		nDraw(handle, pixels, cropWidth, cropHeight, offsetX, offsetY, percentage, ranges, drawOutside);
	}

	public void drawCaption(int[] pixels, int flags) { }

	// ---- text ------------------------------------------------------------------------

	public String getTextRangeStr(int spos, int epos, boolean includeRuby) {
		checkOpen();
		return nGetText(handle, spos, epos, -1);
	}

	/**
	 * The text from textNo to endNo, both included; an end before the start gives no end. A
	 * maxLen of 0 or more caps the length in characters: (0, 0, 5) is the first five characters.
	 */
	public String getTextByTextPosition(int textNo, int endNo, int maxLen, boolean includeRuby) {
		checkOpen();
		return nGetText(handle, textNo, endNo >= textNo ? endNo + 1 : -1, maxLen);
	}

	public String getTextByTextPosition(int textNo, int pos, int len, boolean includeRuby, boolean includeTcy) {
		return getTextByTextPosition(textNo, pos, len, includeRuby);
	}

	public String getReadableTextForHontoSpeech(int spos, int epos, boolean includeRuby, int[] positions) {
		String text = nGetText(handle, spos, epos, -1);
		if (positions != null && text != null) {
			for (int i = 0; i < positions.length && i < text.length(); i++) positions[i] = nCharPos(handle, spos, i);
		}
		return text;
	}

	public int getCharPos(int spos, int dist) {
		checkOpen();
		return nCharPos(handle, spos, dist);
	}

	public int findText(String text, int spos, int[] foundpos, boolean matchCaps, boolean matchWord, boolean up) {
		checkOpen();
		return nFindText(handle, text, spos, foundpos, up);
	}

	public int searchFullText(String word, int[] textNoList, int[] textPosList, boolean exactMatch) {
		checkOpen();
		return nSearch(handle, word, textNoList, textPosList);
	}

	public int getLinkPosFromLabel(String label) {
		checkOpen();
		return nLinkPosFromLabel(handle, label);
	}

	public AnchorInfo getAnchorInfo(int sheetNo, int x, int y) {
		checkOpen();
		String[] text = new String[1];
		int type = nAnchorAt(handle, sheetNo, x, y, text);
		return type > 0 ? new AnchorInfo(text[0], type, -1) : null;
	}

	public FindAlttextResult[] findAllAlttext(boolean all) {
		int[] data = nAlttexts(handle);
		if (data == null) return null;
		FindAlttextResult[] results = new FindAlttextResult[data.length / 5];
		for (int i = 0; i < results.length; i++) results[i] = new FindAlttextResult(data, i * 5);
		return results;
	}

	/**
	 * One rectangle per laid-out line between the two text numbers on the given sheet. The sheet
	 * comes first, as the sheet view and the highlight overlay pass it.
	 */
	public Rect[] getTextRangeArea(int sheetNo, int spos, int epos, int[] abspos, Rect clip) {
		checkOpen();
		int[] boxes = nRangeArea(handle, spos, epos, sheetNo);
		if (boxes == null) return null;
		Rect[] rects = new Rect[boxes.length / 4];
		for (int i = 0; i < rects.length; i++) {
			rects[i] = new Rect(boxes[i * 4], boxes[i * 4 + 1], boxes[i * 4 + 2], boxes[i * 4 + 3]);
		}
		if (abspos != null && abspos.length >= 2) {
			abspos[0] = spos;
			abspos[1] = epos;
		}
		return rects;
	}

	public int[] getTableTextNoFromPos(int x, int y, int sheetNo, int[] offset) {
		int textNo = nTextNoFromPos(handle, x, y);
		return textNo < 0 ? null : new int[] { textNo };
	}

	/** Version 2 text positions equal the text numbers in this engine. */
	public int[] getV2TextPositionArray(int[] textNoArray) {
		return textNoArray == null ? null : textNoArray.clone();
	}

	// ---- natives ---------------------------------------------------------------------
	// One engine call at a time (synchronized): the sheet view draws on the main thread while its
	// relayout worker lays the book out again.

	private static native int nOpen(String path, int width, int height, int layoutMode, String key, long[] handle);
	private static synchronized native void nRelease(long handle);
	private static synchronized native int nSetDataSource(long handle, String uri, int start, int end);
	private static synchronized native int nInitializeDoc(long handle, int width, int height, int layoutMode);
	private static synchronized native void nSetInt(long handle, int what, int value1, int value2);
	private static synchronized native void nSetLinkColors(long handle, int link, int url, int other);
	private static synchronized native int nGetInt(long handle, int what, int arg);
	private static synchronized native String nGetString(long handle, int what, int index, String arg);
	private static synchronized native int[] nGetIntArray(long handle, int what);
	private static synchronized native int[] nGetLinks(long handle, String dir);
	private static synchronized native byte[] nGetFile(long handle, String path);
	private static native byte[] nDecryptFile(String src, String dst);
	private static synchronized native int nAddFont(long handle, String name, String path, int weight);
	private static synchronized native int[] nGetBookform(long handle);
	private static synchronized native void nSetBookform(long handle, int[] data);
	private static synchronized native int nComposite(long handle, int sheetNo, int textNo, int[] dataInfo);
	private static synchronized native int nGetData(long handle, int kind, int[] buffer, String[] strings);
	private static synchronized native int[] nCharByTextNo(long handle, int textNo);
	private static synchronized native void nDraw(long handle, int[] pixels, int width, int height, int offsetX, int offsetY,
			float percentage, int[] ranges, boolean drawOutside);
	private static synchronized native String nGetText(long handle, int start, int end, int maxLength);
	private static synchronized native int nCharPos(long handle, int spos, int dist);
	private static synchronized native int nFindText(long handle, String text, int spos, int[] found, boolean up);
	private static synchronized native int nSearch(long handle, String word, int[] textNoList, int[] textPosList);
	private static synchronized native int nLinkPosFromLabel(long handle, String label);
	private static synchronized native int nAnchorAt(long handle, int sheetNo, int x, int y, String[] text);
	private static synchronized native int[] nAlttexts(long handle);
	private static synchronized native int[] nRangeArea(long handle, int spos, int epos, int sheetNo);
	private static synchronized native int nTextNoFromPos(long handle, int x, int y);
}
