package jp.co.dalvozo.epub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.dalvozo.mccimportepub.CharacterFlags;
import jp.co.dalvozo.mccimportepub.DisplaySettings;
import jp.co.dalvozo.mccimportepub.FontInfo;
import jp.co.dalvozo.mccimportepub.MCCImportEPUB;
import jp.co.dalvozo.mccimportepub.PageState;
import jp.co.dalvozo.mccimportepub.StringPair;
import jp.co.dalvozo.mcbook.source.AppUtils;
import jp.co.dalvozo.mecl.Bookform;

/**
 * Writes one converted book into the viewer's book form under the task's book directory:
 * contents.tbl, bookInfo.tbl, versionInfo.txt, Fonts/font.tbl and the content folder 0001 with
 * Text/aText.dat (UTF-16LE, text pointers are byte offsets into it), Info/*.tbl, Image, Audio,
 * Video and Sound. Tables are UTF-16 with a byte order mark and two header lines.
 * <p>
 * Tags are turned into book tags by the mccimportepub library. Each spine item is first written to
 * a text cache and then appended to the book text; anchors are kept as labels "path_id".
 */
class EpubBookWriter implements XmlEvent {

	/**
	 * The sfnt tables of one font file, as FontFileAnalyzer reads them.
	 */
	static class FontFile {

		static class OffsetTable {
			int scalerType;
			int tableBytes;
		}

		static class TableDirectoryEntry {
			String tag;
			int offset;
			int tableBytes;
		}

		static class NameTable {

			static class NameRecord {
				int platformID;
				int encodingID;
				int languageID;
				int nameID;
				int length;
				int offset;
				String nameValue;
				int tableBytes;
			}

			int format;
			int count;
			/**
			 * Records by name ID, each a list in file order.
			 */
			Map<Integer, List<NameRecord>> records = Collections.synchronizedSortedMap(new TreeMap<Integer, List<NameRecord>>());
			int tableBytes;
		}

		static class CmapTable {

			static class CmapEncodingRecord {
				int platformID;
				int encodingID;
				int offset;
				int tableBytes;
			}

			int version;
			Map subtables = Collections.synchronizedSortedMap(new TreeMap());
			int tableBytes;
		}

		static class FontHeader {
			int version;
			int fontRevision;
			long checkSumAdjustment;
			long magicNumber;
			int flags;
			int unitsPerEm;
			long created;
			long modified;
			short xMin;
			short yMin;
			short xMax;
			short yMax;
			int macStyle;
			int lowestRecPPEM;
			short fontDirectionHint;
			short indexToLocFormat;
			short glyphDataFormat;
			int tableBytes;
		}

		static class HorizontalHeader {
			int version;
			short ascender;
			short descender;
			short lineGap;
			int advanceWidthMax;
			short minLeftSideBearing;
			short minRightSideBearing;
			short xMaxExtent;
			short caretSlopeRise;
			short caretSlopeRun;
			short caretOffset;
			short metricDataFormat;
			int numberOfHMetrics;
			int tableBytes;
		}

		static class HorizontalMetrics {
			int[][] hMetrics;
			short[] leftSideBearing;
			int tableBytes;
		}

		static class MaximumProfile {
			int version;
			int numGlyphs;
			int maxPoints;
			int maxContours;
			int maxCompositePoints;
			int maxCompositeContours;
			int maxZones;
			int maxTwilightPoints;
			int maxStorage;
			int maxFunctionDefs;
			int maxInstructionDefs;
			int maxStackElements;
			int maxSizeOfInstructions;
			int maxComponentElements;
			int maxComponentDepth;
			int tableBytes;
		}

		static class PostTable {
			int tableBytes;
		}

		String filePath;
		/**
		 * 1 TrueType, 2 OpenType (TrueType outlines), 3 OpenType (PostScript outlines), 4 collection.
		 */
		int fileFormat;
		final Map tableDirectoryMap = Collections.synchronizedMap(new TreeMap());
		OffsetTable offsetTable;
		NameTable nameTable;
		CmapTable cmapTable;
		FontHeader headTable;
		MaximumProfile maxpTable;
		HorizontalHeader hheaTable;
		HorizontalMetrics hmtxTable;
		PostTable postTable;
	}

	static final String CONTENT_DIR = "0001";
	private static final String TABLE_VERSION = "2.0.610.210\r\n";

	private final EpubImporter importer;
	private final ImportOptions options;
	private final EpubMccData bookData = new EpubMccData();
	private final NoteCollector noteTable = new NoteCollector();
	private Bookform bookform = new Bookform(null);
	private MCCImportEPUB converter = null;
	private File tempDir = null;
	private File textFile = null;
	private TextFile textCache = null;
	private int baseOffset = 0;
	private CharacterFlags lastFlags = null;
	private boolean keepSpacing = false;
	private boolean vertical = false;
	private final List pendingRefs = new ArrayList();
	private final List refs = new ArrayList();

	EpubBookWriter(EpubImporter importer, ImportOptions options) {
		this.importer = importer;
		this.options = options;
	}

	/**
	 * Copies the node's attributes in order. With a prefix, id values become "prefix#id".
	 */
	static StringPair[] buildAttributes(XmlNode node, String prefix) {
		Map attrs = node.getAttrMap();
		StringPair[] pairs;
		synchronized (attrs) {
			pairs = new StringPair[attrs.size()];
			int i = 0;
			for (Object o : attrs.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				pairs[i++] = new StringPair((String) e.getKey(), (String) e.getValue());
			}
		}
		return prefix != null ? SmilImporter.prefixIdValues(prefix, pairs) : pairs;
	}

	/**
	 * Starts the library session and the book text file.
	 */
	void runConversion() {
		textFile = new File(importer.getTask().getConvBookDir(), CONTENT_DIR + "/Text/aText.dat");
		textFile.getParentFile().mkdirs();
		textFile.delete();
		tempDir = new File(EpubFiles.getEpubDirectory(importer));
		tempDir.mkdirs();
		converter = new MCCImportEPUB(new jp.co.dalvozo.mccimportepub.ImportOptions(), new DisplaySettings());
	}

	EpubMccData getBookData() {
		return bookData;
	}

	NoteCollector getNoteTable() {
		return noteTable;
	}

	Bookform getBookform() {
		return bookform;
	}

	void setBookform(Bookform bookform) {
		this.bookform = bookform;
	}

	/**
	 * Fonts named by the stylesheets, numbered as the book tags refer to them.
	 */
	FontInfo[] getPageItems() {
		return converter.getFontInfos();
	}

	int getLanguageId(String language) {
		return MCCImportEPUB.getLanguageId(language);
	}

	void setStyleInfo(String path) {
		converter.beginDocument(path);
	}

	void addText(String css) {
		converter.addStyleSheet(css);
	}

	void setCurrentHref(String path) {
		bookData.addDoc(path);
		noteTable.setPrefix(path);
	}

	String lastSpineItem() {
		return bookData.getDocList().isEmpty() ? null : bookData.getLastDoc();
	}

	/**
	 * A fragment-only href is returned as it is. Otherwise the path is resolved against base and
	 * the fragment joined as a label: "c2.xhtml#s1" from "OEBPS/c1.xhtml" gives "OEBPS/c2.xhtml_s1".
	 */
	String resolveFragment(String base, String href) {
		if (href == null || href.indexOf(':') >= 0 || href.startsWith("#")) {
			return href;
		}
		int hash = href.indexOf('#');
		String path = EpubImporter.resolveHref(base, FileUtils.urlDecode(hash < 0 ? href : href.substring(0, hash)));
		return hash < 0 ? path : path + "_" + href.substring(hash + 1);
	}

	/**
	 * Resolves a SMIL element's src against the SMIL file, keeping its fragment.
	 */
	void rewriteLinks(XmlNode node) throws Exception {
		String src = node.getAttribute("src");
		if (src != null) {
			node.setAttribute("src", EpubImporter.resolveHref(importer.getWriter().getCurrentPath(), FileUtils.urlDecode(src)));
		}
	}

	/**
	 * Converts a start (type 2) or end (type 3) tag of the body. Links become labels and media
	 * sources the names of their copies in the book.
	 */
	String renderTag(XmlNode node, boolean hasContent, CharacterFlags flags) {
		boolean start = node.getNodeType() == 2;
		if (start) {
			mapSources(node);
		}
		String render = converter.convertTag(node.getNodeName(), buildAttributes(node, null), start, hasContent, flags);
		lastFlags = flags;
		return render == null || render.length() == 0 ? null : render;
	}

	/**
	 * Converts a tag for the page layout before the body: start is 1 for a start tag, 0 for an end
	 * tag.
	 */
	String renderTag(XmlNode node, PageState state, int start) {
		return converter.convertPageTag(node.getNodeName(), buildAttributes(node, null), start == 1, state);
	}

	/**
	 * Marker put before (start) or after a run of text.
	 */
	String renderElement(CharacterFlags flags, boolean start, boolean afterEndTag) {
		String mark = converter.markText(flags, start, afterEndTag);
		return mark == null || mark.length() == 0 ? null : mark;
	}

	String getLineBreak(CharacterFlags flags) {
		return converter.getLineBreak(flags);
	}

	@Override
	public String getValue() {
		return lastFlags == null ? null : renderElement(lastFlags, true, false);
	}

	@Override
	public String getText() {
		return lastFlags == null ? null : renderElement(lastFlags, false, false);
	}

	/**
	 * Tells the media overlay where an element with an id starts.
	 */
	void onText(XmlNode node) {
		String id = node.getAttribute("id");
		if (id != null && lastSpineItem() != null) {
			importer.getWriter().processSmil(buildAttributes(node, lastSpineItem()), position(), true);
		}
	}

	private void mapSources(XmlNode node) {
		String name = node.getNodeName();
		String base = lastSpineItem();
		if (name.equalsIgnoreCase("a")) {
			String href = node.getAttribute("href");
			if (href != null && href.indexOf(':') < 0) {
				node.setAttribute("href", href.startsWith("#") ? base + "_" + href.substring(1) : resolveFragment(base, href));
			}
			return;
		}
		String src = node.getAttribute("src");
		if (src == null || src.indexOf(':') >= 0 || src.startsWith("#")) {
			return;
		}
		String href = EpubImporter.resolveHref(base, FileUtils.urlDecode(src));
		if (name.equalsIgnoreCase("img")) {
			ImageData image = registerImage(href);
			if (image != null) {
				node.setAttribute("src", image.getImageFile());
				if (node.getAttribute("width") == null && image.getWidth() > 0) {
					node.setAttribute("width", Integer.toString(image.getWidth()));
					node.setAttribute("height", Integer.toString(image.getHeight()));
				}
			}
		} else if (name.equalsIgnoreCase("audio") || name.equalsIgnoreCase("video")) {
			Map map = name.equalsIgnoreCase("audio") ? bookData.getMccAudioMap() : bookData.getMccVideoMap();
			String mcc = (String) map.get(href);
			if (mcc == null) {
				mcc = String.format(Locale.ENGLISH, "%06d.dat", map.size() + 1);
				if (map == bookData.getMccAudioMap()) {
					bookData.putAudio(href, mcc);
				} else {
					bookData.putVideo(href, mcc);
				}
			}
			node.setAttribute("src", mcc);
		}
	}

	/**
	 * Reads the image's size from its header; BitmapFactory gives the size of other formats.
	 * Returns null when the image is not in the EPUB.
	 */
	private ImageData registerImage(String href) {
		ImageData image = (ImageData) bookData.getMccImageMap().get(href);
		if (image == null) {
			try {
				byte[] data = FileUtils.readEntry(importer.getLibrary(), href);
				if (data == null) {
					return null;
				}
				String mcc = String.format(Locale.ENGLISH, "%06d.dat", bookData.getMccImageMap().size() + 1);
				image = new ImageSizeReader().read(mcc, data);
				if (image.getWidth() <= 0) {
					int[] size = ImageUtil.getImageSize(importer.getLibrary(), href);
					image.setWidth(size[0]);
					image.setHeight(size[1]);
				}
				bookData.putImage(href, image);
			} catch (IOException e) {
				return null;
			}
		}
		return image;
	}

	private TextFile cache() {
		if (textCache == null) {
			textCache = new TextFile(new File(tempDir, "body.txt"));
		}
		return textCache;
	}

	/**
	 * Byte offset in the book text of the next character written to the text cache.
	 */
	private int position() {
		return currentOffset() + baseOffset + cache().length() * 2;
	}

	void closeTextCache() {
		if (textCache != null) {
			textCache.close();
			textCache = null;
		}
	}

	/**
	 * Bytes that come before the text cache when it is appended to the book text.
	 */
	void setBaseOffset(int offset) {
		baseOffset = offset;
	}

	/**
	 * Writes converted output to the text cache, and to the note being gathered.
	 */
	void setSourceFile(String text) {
		cache().append(text);
		noteTable.appendText(text, true);
	}

	int getTextOffset() {
		return cache().length();
	}

	void setTextOffset(int length) {
		cache().truncate(length);
	}

	File getTextFile() {
		return cache().getFile();
	}

	/**
	 * Pages the library asks to insert before the spine item's text.
	 */
	int countInsertPages(String path) throws IOException {
		return countTags(path, "<INSERTPAGE");
	}

	/**
	 * Pages the library asks to append after the spine item's text.
	 */
	int countAppendPages(String path) throws IOException {
		return countTags(path, "<APPENDPAGE");
	}

	private static int countTags(String path, String tag) throws IOException {
		String text = new String(FileUtils.readFully(new FileInputStream(path)), "UTF-16LE");
		int count = 0;
		for (int i = text.indexOf(tag); i >= 0; i = text.indexOf(tag, i + 1)) {
			count++;
		}
		return count;
	}

	void appendText(InputStream stream) throws IOException {
		bookData.writeMccData(FileUtils.readFully(stream));
	}

	void appendString(String text) throws IOException {
		bookData.writeMccData(text.getBytes("UTF-16LE"));
	}

	/**
	 * Byte offset of the end of the book text.
	 */
	int currentOffset() {
		return bookData.getMccDataOffset();
	}

	/**
	 * Moves the text written so far to the book text file.
	 */
	void flushPage() throws IOException {
		OutputStream out = new FileOutputStream(textFile, true);
		try {
			out.write(bookData.getMccDataBytes());
		} finally {
			out.close();
		}
		bookData.resetMccData();
		bookData.setMccDataFile(true);
	}

	/**
	 * Records where the spine item (id null) or the element with the id starts.
	 */
	void addAnchor(String path, String id) {
		String label = id == null ? path : path + "_" + id;
		bookData.getHrefPosMap().put(label, Integer.valueOf(position()));
	}

	void setKeepSpacing(boolean keepSpacing) {
		this.keepSpacing = keepSpacing;
	}

	void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	void resetRefFile() {
		refs.clear();
	}

	void clearPendingRefs() {
		pendingRefs.clear();
	}

	/**
	 * Keeps an element with an id of the text before the body, at its char offset there.
	 */
	void addPendingRef(String path, XmlNode node, int offset) {
		String id = node.getAttribute("id");
		if (id != null) {
			pendingRefs.add(String.format("%s_%s\t%d", path, id, currentOffset() + offset * 2));
		}
	}

	void mergePendingRefs() {
		refs.addAll(pendingRefs);
		pendingRefs.clear();
	}

	void writeRefFile() throws IOException {
		writeTable(new File(options.getOutputDir(), "ref.tbl"), "ラベル名\tテキストポインタ\r\n", refs);
	}

	/**
	 * Reads the composition settings zip named by the package into the book data.
	 */
	void loadSettingsZip(String path) throws IOException {
		byte[] zip = FileUtils.readEntry(importer.getLibrary(), path);
		if (zip == null) {
			return;
		}
		ByteBuffers buffers = new ByteBuffers();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		try {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				if (!e.isDirectory()) {
					buffers.put(e.getName(), in.readAllBytes());
				}
			}
		} finally {
			in.close();
		}
		bookData.setMcbookSettings(buffers);
	}

	/**
	 * Puts the layout found during the conversion into the setting tables.
	 */
	void applySettings() {
		bookData.setViewSettingTbl(TABLE_VERSION + "項目\t値\r\n"
				+ "vertical\t" + (vertical ? 1 : 0) + "\r\n"
				+ "keepSpacing\t" + (keepSpacing ? 1 : 0) + "\r\n");
		Bookform f = bookform;
		bookData.setFormSettingTbl(TABLE_VERSION + "項目\t値\r\n"
				+ "bNoAdjustBoxline\t" + f.getbNoAdjustBoxline() + "\r\n"
				+ "bAutoRepQuote\t" + f.getbAutoRepQuote() + "\r\n"
				+ "nKinsoku\t" + f.getnKinsoku() + "\r\n"
				+ "VertRev\t" + f.getVertRev() + "\r\n"
				+ "bCompati_MCBook\t" + f.getbCompati_MCBook() + "\r\n"
				+ "TextDir\t" + f.getTextDir() + "\r\n"
				+ "nToji\t" + f.getnToji() + "\r\n"
				+ "bMihiraki\t" + f.getbMihiraki() + "\r\n"
				+ "fNoKjHashira\t" + f.getfNoKjHashira() + "\r\n"
				+ "fNoKnHashira\t" + f.getfNoKnHashira() + "\r\n"
				+ "fNoRoHashira\t" + f.getfNoRoHashira() + "\r\n"
				+ "fNoNombre\t" + f.getfNoNombre() + "\r\n");
	}

	/**
	 * Ends the library session and drops the text cache.
	 */
	void cleanup() {
		if (converter != null) {
			converter.release();
		}
		closeTextCache();
		new File(tempDir, "body.txt").delete();
	}

	/**
	 * Writes the setting tables and the composition settings into Info.
	 */
	void writeSettings() throws IOException {
		File info = new File(importer.getTask().getConvBookDir(), CONTENT_DIR + "/Info");
		String[][] tables = {
				{"view_setting.tbl", bookData.getViewSettingTbl()},
				{"form_setting.tbl", bookData.getFormSettingTbl()},
				{"comp_setting.tbl", bookData.getCompSettingTbl()},
				{"parag_style.tbl", bookData.getParagStyleTbl()},
				{"char_style.tbl", bookData.getCharStyleTbl()}};
		for (String[] table : tables) {
			if (table[1] != null) {
				writeUtf16(new File(info, table[0]), table[1]);
			}
		}
		ByteBuffers settings = bookData.getMcbookSettings();
		if (settings != null) {
			for (Map.Entry<String, byte[]> e : settings.getFiles().entrySet()) {
				File target = new File(info, e.getKey());
				if (!target.getCanonicalPath().startsWith(info.getCanonicalPath() + File.separator)) {
					continue;
				}
				FileUtils.writeFile(target.getPath(), e.getValue(), false);
			}
		}
	}

	/**
	 * Writes the book's tables and copies its images, media and fonts.
	 */
	void writeBook(OpfPackage meta, Toc toc) throws IOException {
		String bookDir = importer.getTask().getConvBookDir();
		File content = new File(bookDir, CONTENT_DIR);
		Metadata md = meta.metadata;

		writeUtf16(new File(bookDir, "versionInfo.txt"), TABLE_VERSION.trim());
		writeTable(new File(bookDir, "contents.tbl"), "コンテンツ名\tディレクトリ名\r\n",
				Collections.singletonList(md.title + "\t" + CONTENT_DIR));
		writeTable(new File(bookDir, "bookInfo.tbl"), "書名\t書名読み\t著者名1\t著者名1読み\t著者名2\t著者名2読み\t出版社名\t出版社名読み\t"
				+ "キーワード\t対象\tジャンル\t表紙画像\tサムネイル画像\tID種別\tID\t更新日\t目次タイトル\tNCX出力\tXHTMLタイトル変更\r\n",
				Collections.singletonList(AppUtils.removeLineBreaks(md.title) + "\t\t" + md.creator + "\t\t\t\t" + md.publisher
						+ "\t\t\t\t\t\t\t\t" + md.uniqueIdentifier + "\t" + md.modified + "\t\t\t"));

		// Body text and notes: section.tbl marks where the notes start.
		String sections = noteTable.getSectionTable();
		if (sections == null) {
			sections = TABLE_VERSION + "セクション名\t開始テキストポインタ\t終了テキストポインタ\r\n本文\t0\t" + currentOffset() + "\r\n";
		}
		writeUtf16(new File(content, "Info/section.tbl"), sections);
		if (noteTable.getCount() > 0) {
			StringBuilder notes = new StringBuilder(noteTable.getSectionHeader());
			for (int i = 0; i < noteTable.getCount(); i++) {
				String line = noteTable.getEntryLine(i);
				if (line != null) {
					notes.append(line);
				}
			}
			writeUtf16(new File(content, "Info/note.tbl"), notes.toString());
		}

		String linkHeader = "ラベル名\tテキストポインタ\tタイトル\r\n";
		Map anchors = bookData.getHrefPosMap();
		List rows = new ArrayList();
		for (Object o : anchors.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			rows.add(e.getKey() + "\t" + e.getValue() + "\t");
		}
		writeTable(new File(content, "Info/link_h.tbl"), linkHeader, rows);
		rows = new ArrayList();
		if (toc != null) {
			for (Object o : toc.playOrderTocItemMap.values()) {
				TocItem item = (TocItem) o;
				Object pos = item.path == null ? null : anchors.get(item.path);
				if (pos == null && item.path != null && item.path.lastIndexOf('_') > 0) {
					pos = anchors.get(item.path.substring(0, item.path.lastIndexOf('_')));
				}
				if (pos != null) {
					rows.add(item.path + "\t" + pos + "\t" + (item.text == null ? "" : item.text.trim()));
				}
			}
		}
		writeTable(new File(content, "Info/link_m.tbl"), linkHeader, rows);

		rows = new ArrayList();
		for (Object o : bookData.getMccImageMap().entrySet()) {
			Map.Entry e = (Map.Entry) o;
			ImageData image = (ImageData) e.getValue();
			FileUtils.copyWithHeader(importer.getLibrary(), (String) e.getKey(), new File(content, "Image/" + image.getImageFile()).getPath());
			rows.add(image.getImageFile() + "\t" + e.getKey() + "\t" + (image.getDpiX() > 0 ? image.getDpiX() : 72) + "\t" + image.getWidth() + "\t" + image.getHeight());
		}
		if (!rows.isEmpty()) {
			writeTable(new File(content, "Image/image.tbl"), "MCCファイル名\t元ファイル名\tDPI\t幅\t高さ\r\n", rows);
		}
		copyMedia(bookData.getMccAudioMap(), new File(content, "Audio"), "audio.tbl");
		copyMedia(bookData.getMccVideoMap(), new File(content, "Video"), "video.tbl");

		// Media overlays: the audio files named by the SMIL files and their sync data.
		SmilImporter smil = importer.getWriter();
		smil.updateLastId();
		if (smil.getLastId() > 0) {
			copyMedia(smil.getAudioNames(), new File(content, "Sound"), null);
			FileUtils.writeFile(new File(content, "Sound/sync.dat").getPath(), smil.readBytes(Integer.parseInt(CONTENT_DIR)), false);
			writeUtf16(new File(content, "Sound/sound.tbl"), smil.getText());
		}

		rows = new ArrayList();
		SortedMap fonts = bookData.getMccFontMap();
		for (Object o : fonts.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			FontEntry font = (FontEntry) e.getValue();
			String file = "";
			if (font.fromEpub && font.path != null) {
				file = String.format(Locale.ENGLISH, "font%04d.dat", e.getKey());
				FileUtils.copyWithHeader(importer.getLibrary(), font.path, new File(bookDir, "Fonts/" + file).getPath());
			}
			rows.add(font.resolvedName + "\t" + file + "\t\t\t\t" + font.typeCode + "\t" + (font.typeCode == 2 ? font.fontNo : e.getKey()));
		}
		writeTable(new File(bookDir, "Fonts/font.tbl"), "フォント名\tフォントファイル名\t横ピッチ\t縦ピッチ\t欧文ピッチ\t種別\tフォント番号\r\n", rows);

		if (!options.isKeepTemp()) {
			FileUtils.deleteRecursively(tempDir);
		}
	}

	/**
	 * Copies each EPUB file (key) to its book file name (value), and lists them in a table when
	 * tableName is given.
	 */
	private void copyMedia(Map media, File dir, String tableName) throws IOException {
		List rows = new ArrayList();
		for (Object o : media.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			String href = (String) e.getKey();
			String mcc = (String) e.getValue();
			FileUtils.copyWithHeader(importer.getLibrary(), href, new File(dir, mcc).getPath());
			rows.add(mcc + "\t" + href);
		}
		if (tableName != null && !rows.isEmpty()) {
			writeTable(new File(dir, tableName), "MCCファイル名\t元ファイル名\r\n", rows);
		}
	}

	private static void writeTable(File file, String header, List rows) throws IOException {
		StringBuilder b = new StringBuilder(TABLE_VERSION).append(header);
		for (Object row : rows) {
			b.append(row).append("\r\n");
		}
		writeUtf16(file, b.toString());
	}

	private static void writeUtf16(File file, String text) throws IOException {
		FileUtils.writeFile(file.getPath(), text.getBytes("UTF-16"), false);
	}
}
