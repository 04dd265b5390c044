package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;

import jp.co.gartevex.ttt.core7.ns.js.TChunkItem;
import jp.co.gartevex.ttt.luna.exception.LunaIncorrectCP_MASTER_KEY_Exception;
import jp.co.gartevex.ttt.luna.exception.LunaInvalidTTTException;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;

/**
 * Stand-in for the layout and render engine of the legacy ".book" (T-Time) format. It is a plain
 * engine, not the original typesetter: it opens the container (FileHeader, DotbookProp, the
 * "@DOCINFO" and "@BASETEXT" blocks, see DF), splits the body into parts at &lt;t-part&gt;, lays
 * the text out character by character in columns (vertical) or rows (horizontal), breaks pages
 * where the pen leaves the page, and draws through the drawing methods that
 * LegacyDotBookThinWrapper overrides. Known tags: br, p, div, h1-h6 (line breaks; h1-h3 are the
 * table of contents), a href/name, t-code, img (one page per image), ruby/rt, t-index (the
 * contents page) and t-part.
 */
public class LegacyDotBook {

	/** Most pages one part may hold. */
	static final int PAGE_LIMIT = 10000;

	static Typeface font_shuei = null;
	static Typeface font_times = Typeface.SERIF;
	static Typeface font_hirakaku = Typeface.SANS_SERIF;
	static Typeface font_shuei_kigo = null;
	static Typeface kigohFont = null;

	// book data
	BookReader reader = null;
	FileHeader header = null;
	public DotbookProp defaultProp = null;
	public DocInfoPlusRec dip = null;
	public char[] pointer = null;
	public zChunk tgBody = new zChunk();
	public TPartsList partsList = new TPartsList();
	public TChunkItem current_part = null;
	public int currentPartIndex = 0;
	public boolean needShueiFont = false;
	boolean needOptionalFont = false;
	public boolean comicMode = false;
	public int userVerticalText = -1;

	// pages of the current part; pagestarts[pagestartsCount] marks the part's end
	public zPage[] pagestarts = new zPage[0];
	public int pagestartsCount = 0;
	public int currentPage = 0;
	public boolean reflowDone = false;
	public boolean stop_op = false;
	public int target_offset = -1;
	public Rect display = new Rect(0, 0, 320, 480);
	Rect drawBounds = null;
	float baseFontSize = 20.0F;

	// typesetting state
	public zPen pen = new zPen();
	zChunk pointercp = new zChunk();
	zInk current = new zInk();
	zPen newLinePenA = null;
	zPen newLinePenB = null;
	Canvas context = null;
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Typeface font = Typeface.SERIF;
	Typeface mainFont = null;
	float fontsize = 20.0F;
	float asccent = 0.0F;
	float scale = 1.0F;
	float adjustX = 0.0F;
	float adjustY = 0.0F;
	boolean visible = false;
	boolean isRubyString = false;
	int textCodeCount = 0;
	int loopcount = 0;
	int absimgcnt = 0;
	/** Why renderloop stopped: LOOP_END, LOOP_PAGE_FULL or LOOP_TAP. */
	int loopResult = 0;
	static final int LOOP_END = 0;
	static final int LOOP_PAGE_FULL = 2;
	static final int LOOP_TAP = 3;

	// tap, anchors, selection and find
	boolean tap = false;
	Point tapPoint = null;
	zInk tapHitChar = null;
	zInk tapHitAnchor = new zInk();
	zChunk selectedAnchor = new zChunk();
	boolean hiliteanchor = false;
	Rect selectedAnchorStartBounds = new Rect();
	Rect selectedAnchorEndBounds = new Rect();
	ArrayList<Rect> anchorList = new ArrayList<Rect>();
	zChunk textSelStart = new zChunk();
	zChunk textSelEnd = new zChunk();
	zChunk findselected = new zChunk();
	boolean linkColorBlack = false;

	// visible text of the body and the offset of each of its chars
	private StringBuilder plainText = null;
	private int[] plainOffsets = null;

	/**
	 * Opens the book. Returns 0 when it can be shown, -1 when the file is not a readable legacy
	 * book. A book whose text needs a master key that was not given, or whose markup is broken,
	 * raises the viewer's own exceptions from readText.
	 */
	public int open(String path) {
		close();
		File file = new File(path);
		header = new FileHeader(path);
		if (header.strType == null || header.fileSize == 0) {
			return -1;
		}
		String type = header.strType.trim();
		if (!type.equals("TTT") && !type.equals("TTTz") && !type.equals("TTTy") && !type.equals("IBPK")) {
			return -1;
		}
		if (header.Check((int) file.length(), header.fileType) != 0) {
			throw new LunaInvalidTTTException("header check failed");
		}
		defaultProp = new DotbookProp();
		defaultProp.LoadDotbookProp(path);
		reader = new BookReader(path, "r");
		byte[] info = ReadTTZBlockByName(sjis("@DOCINFO"), new long[1]);
		if (info == null) {
			close();
			return -1;
		}
		dip = new DocInfoPlusRec(info, 0);
		if (dip.prop == null) {
			close();
			return -1;
		}
		pointer = readText();
		if (pointer == null) {
			close();
			return -1;
		}
		String lower = new String(pointer).toLowerCase();
		int body = lower.indexOf("<body");
		tgBody.data = pointer;
		tgBody.start = DF.ckTagTail(pointer, body, pointer.length) + 1;
		int bodyEnd = lower.indexOf("</body", tgBody.start);
		tgBody.end = bodyEnd < 0 ? pointer.length : bodyEnd;
		pen.chunk.data = pointer;
		preAnalyzeLoop();
		return 0;
	}

	public void close() {
		if (reader != null) {
			reader.close();
		}
		reader = null;
		pointer = null;
		plainText = null;
		partsList.Clear();
		current_part = null;
		pagestarts = new zPage[0];
		pagestartsCount = 0;
		reflowDone = false;
	}

	private static byte[] sjis(String s) {
		try {
			return s.getBytes("Windows-31J");
		} catch (Exception e) {
			return s.getBytes();
		}
	}

	/** Reads a block of the container by its name; len[0] receives its size. */
	byte[] ReadTTZBlockByName(byte[] name, long[] len) {
		if (reader == null || header == null) {
			return null;
		}
		reader.seek(header.headerSize + header.p0);
		int count = reader.readInt();
		byte[] entryName = new byte[32];
		for (int i = 0; i < count && i < 4096; i++) {
			if (reader.read(entryName) != 32) {
				return null;
			}
			int offset = reader.readInt();
			int size = reader.readInt();
			int n = 0;
			while (n < 32 && entryName[n] != 0) {
				n++;
			}
			if (n == name.length && new String(entryName, 0, n).equals(new String(name))) {
				len[0] = size;
				return DF.ReadDF3(reader, offset, size);
			}
		}
		return null;
	}

	/** The "@BASETEXT" block as chars; see LegacyDotBookThinWrapper.readText. */
	public char[] readText() {
		byte[] block = ReadTTZBlockByName(sjis("@BASETEXT"), new long[1]);
		if (block == null) {
			return null;
		}
		DF.TVUnScramble(block, block.length, dip.prop.textScrambleType);
		try {
			return new String(block, "Windows-31J").toCharArray();
		} catch (Exception e) {
			return null;
		}
	}

	/** Image or other named object of the book. */
	byte[] readObject(String name) {
		return ReadTTZBlockByName(sjis(name), new long[1]);
	}

	// ---- parts, contents and the text index

	/** Splits the body into parts, finds the fonts it asks for and indexes its visible text. */
	public void preAnalyzeLoop() {
		if (pointer == null) {
			return;
		}
		partsList.Clear();
		int start = tgBody.start;
		int p = start;
		while (p < tgBody.end) {
			int tag = DF.ckTextScan(pointer, p, tgBody.end, "<t-part");
			addPart(start, tag);
			if (tag >= tgBody.end) {
				break;
			}
			start = DF.ckTagTail(pointer, tag, tgBody.end) + 1;
			p = start;
		}
		if (partsList.list.size() == 0) {
			addPart(tgBody.start, tgBody.end);
		}
		partsList.list.get(0).first = true;
		partsList.list.get(partsList.list.size() - 1).last = true;
		if (current_part == null || currentPartIndex >= partsList.list.size()) {
			currentPartIndex = 0;
		}
		current_part = partsList.list.get(currentPartIndex);
		needShueiFont = DF.ckTextScan(pointer, tgBody.start, tgBody.end, "\u79c0\u82f1") < tgBody.end;
		buildPlainText();
	}

	private void addPart(int start, int end) {
		TChunkItem item = new TChunkItem();
		item.chunk.data = pointer;
		item.chunk.start = start;
		item.chunk.end = end;
		int p = start;
		while ((p = DF.ckTextScan(pointer, p, end, "<img")) < end) {
			item.imageCount++;
			p++;
		}
		partsList.list.add(item);
		partsList.addStartOffset(start);
	}

	private void buildPlainText() {
		plainText = new StringBuilder();
		int[] offsets = new int[tgBody.end - tgBody.start + 1];
		int p = tgBody.start;
		while (p < tgBody.end) {
			char c = pointer[p];
			if (c == '<') {
				p = DF.ckTagTail(pointer, p, tgBody.end) + 1;
			} else if (c == '&') {
				int e = entityEnd(p);
				offsets[plainText.length()] = p;
				plainText.append(decodeEntity(p, e));
				p = e;
			} else {
				if (c != '\r' && c != '\n' && c != '\t') {
					offsets[plainText.length()] = p;
					plainText.append(c);
				}
				p++;
			}
		}
		plainOffsets = offsets;
	}

	private int plainIndexAt(int offset) {
		for (int i = 0; i < plainText.length(); i++) {
			if (plainOffsets[i] >= offset) {
				return i;
			}
		}
		return plainText.length();
	}

	/** Visible text of [from, to). */
	public String getSelectedText(int from, int to) {
		if (plainText == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < plainText.length(); i++) {
			if (plainOffsets[i] >= from && plainOffsets[i] < to) {
				sb.append(plainText.charAt(i));
			}
		}
		return sb.toString();
	}

	/** The h1 to h3 headings of the body. */
	public TableContent[] getContentsTable() {
		ArrayList<TableContent> contents = new ArrayList<TableContent>();
		if (pointer != null) {
			int p = tgBody.start;
			while ((p = DF.ckTextScan(pointer, p, tgBody.end, "<h")) < tgBody.end) {
				char level = p + 2 < tgBody.end ? pointer[p + 2] : 0;
				int tail = DF.ckTagTail(pointer, p, tgBody.end);
				if (level >= '1' && level <= '3') {
					int close = DF.ckTextScan(pointer, tail, tgBody.end, "</h");
					TableContent content = new TableContent();
					content.label = getSelectedText(tail + 1, close).trim();
					content.offset = p;
					content.part = Math.max(0, getPartIndex(p));
					content.targetPage = -1;
					contents.add(content);
				}
				p = tail;
			}
		}
		return contents.toArray(new TableContent[0]);
	}

	/** Offset of the contents page (the &lt;t-index&gt; tag), or -1 when the book has none. */
	public int indexpageOffset() {
		if (pointer == null) {
			return -1;
		}
		int p = DF.ckTextScan(pointer, tgBody.start, tgBody.end, "<t-index");
		return p < tgBody.end ? p : -1;
	}

	/** A book whose parts hold images and no text is read as a comic. */
	public boolean gessComicMode() {
		if (plainText == null || partsList.list.size() == 0) {
			return false;
		}
		for (TChunkItem part : partsList.list) {
			if (part.imageCount == 0) {
				return false;
			}
		}
		return plainText.toString().trim().length() == 0;
	}

	public int getPartIndex(int offset) {
		return partsList.SearchOffset(offset);
	}

	public int getNearestPartIndex(int offset) {
		int index = partsList.SearchOffset(offset);
		if (index >= 0 || partsList.list.size() == 0) {
			return index;
		}
		return offset < partsList.list.get(0).chunk.start ? 0 : partsList.list.size() - 1;
	}

	/** True when the offset lies outside the body. */
	public boolean isDisablePart(int offset) {
		return offset < tgBody.start || offset >= tgBody.end;
	}

	public boolean isCurrentPart(int offset) {
		return current_part != null && current_part.chunk.start <= offset && offset < current_part.chunk.end;
	}

	public int getPartStartOffset(int index) {
		if (index < 0 || index >= partsList.list.size()) {
			return -1;
		}
		return partsList.getStartOffset(index);
	}

	// ---- pages of the current part

	public int getPageOffset(int page) {
		if (page < 0 || page >= pagestartsCount) {
			return -1;
		}
		return pagestarts[page].pen.chunk.start;
	}

	public int findPage(int offset) {
		for (int i = 0; i < pagestartsCount; i++) {
			if (pagestarts[i].pen.chunk.start <= offset && offset < pagestarts[i + 1].pen.chunk.start) {
				return i;
			}
		}
		return -1;
	}

	public int pageCenterOffset(int page) {
		if (page < 0 || page >= pagestartsCount) {
			return -1;
		}
		int start = pagestarts[page].pen.chunk.start;
		return start + (pagestarts[page + 1].pen.chunk.start - start) / 2;
	}

	// ---- find

	public int findnext(String str, int page) {
		int from = findselected.end > findselected.start ? findselected.start + 1 : Math.max(getPageOffset(page), tgBody.start);
		int index = plainText.indexOf(str, plainIndexAt(from));
		return selectFound(index, str);
	}

	public int findprev(String str, int page) {
		int from = findselected.end > findselected.start ? findselected.start : Math.max(getPageOffset(page), tgBody.start);
		int index = plainIndexAt(from) - 1;
		index = index < 0 ? -1 : plainText.lastIndexOf(str, index);
		return selectFound(index, str);
	}

	private int selectFound(int index, String str) {
		if (index < 0 || str.length() == 0) {
			return -1;
		}
		findselected.data = pointer;
		findselected.start = plainOffsets[index];
		int last = plainOffsets[index + str.length() - 1];
		findselected.end = last < pointer.length && pointer[last] == '&' ? entityEnd(last) : last + 1;
		return findselected.start;
	}

	public void clearFindSelected() {
		findselected.start = 0;
		findselected.end = 0;
	}

	// ---- anchors

	/**
	 * Follows the anchor hit by the last ptInBook. A "#name" link jumps inside the book: 0 is
	 * returned, absOffset[0] holds the part and absOffset[2] the offset of &lt;a name&gt;. An
	 * http link returns -100 and a mailto link -200, with the address in szName[0]. -1 means no
	 * anchor.
	 */
	public int doAnchor(Point tp, int[] absOffset, String[] szName, Point pagePoint) {
		String href = selectedHref();
		if (href == null) {
			return -1;
		}
		if (href.startsWith("#")) {
			String target = "name=\"" + href.substring(1) + "\"";
			int p = DF.ckTextScan(pointer, tgBody.start, tgBody.end, target);
			if (p >= tgBody.end) {
				return -1;
			}
			int tag = p;
			while (tag > tgBody.start && pointer[tag] != '<') {
				tag--;
			}
			absOffset[0] = Math.max(0, getPartIndex(tag));
			absOffset[1] = 0;
			absOffset[2] = tag;
			return 0;
		}
		szName[0] = href;
		if (href.startsWith("mailto:")) {
			return -200;
		}
		if (href.startsWith("http")) {
			return -100;
		}
		return -1;
	}

	/** Address of the anchor hit by the last ptInBook, or null. */
	public String doUrlJump() {
		return selectedHref();
	}

	private String selectedHref() {
		if (pointer == null || selectedAnchor.end <= selectedAnchor.start) {
			return null;
		}
		int[] param = new int[] {0, 0};
		if (!DF.ckGetParam(pointer, selectedAnchor.start, selectedAnchor.end, "href", param)) {
			return null;
		}
		return new String(pointer, param[0], param[1] - param[0]);
	}

	public boolean setLinkColorBlack(boolean black) {
		boolean previous = linkColorBlack;
		linkColorBlack = black;
		return previous;
	}

	// ---- fonts and pen

	public void initFont(boolean shuei) {
		font_shuei = shuei ? UserFont.getFontToNo(UserFont.FONT_SHUEI) : null;
		font_shuei_kigo = shuei ? UserFont.getFontToNo(UserFont.FONT_SHUEI_KIGO) : null;
		kigohFont = font_shuei_kigo;
		font_times = UserFont.getFontToNo(UserFont.FONT_TIMES);
		font_hirakaku = UserFont.getFontToNo(UserFont.FONT_SANS_SERIF);
	}

	/** Pen at the top of a page of the current display. */
	public void initPen() {
		pen = new zPen();
		pen.chunk.data = pointer;
		pen.verticalText = userVerticalText == 1;
		pen.fontsize = baseFontSize;
		pen.honmon_size = baseFontSize;
		pen.systemScale = 1.0F;
		pen.lineheightAddition = pen.lineheightAddition_font = baseFontSize;
		pen.linespace = baseFontSize * 0.6F;
		pen.font = UserFont.getDefault();
		pen.textColor = new RGBColor(0, 0, 0);
		pen.bgColor = new RGBColor(255, 255, 255);
		pen.linkColor = linkColorBlack ? new RGBColor(0, 0, 0) : new RGBColor(0, 0, 200);
		int margin = (int) baseFontSize;
		pen.bounds = new Rect(margin, margin, Math.max(margin + 1, display.width() - margin), Math.max(margin + 1, display.height() - margin));
		pen.x = pen.verticalText ? pen.bounds.width() : feedH();
		pen.y = pen.verticalText ? feedV() : 0.0F;
		pen.stats = 2;
	}

	float feedV() {
		return pen.indent;
	}

	float feedH() {
		return pen.indent;
	}

	void setFontProp(float size) {
		fontsize = size;
		textPaint.setTextSize(size);
		textPaint.setTypeface(font);
		asccent = -textPaint.ascent();
	}

	float GetGlyphAdvances(String str) {
		return textPaint.measureText(str);
	}

	void setCharColor() {
		textPaint.setColor((pen.inAnchor ? pen.linkColor : pen.textColor).RGB());
	}

	void setRubyPen() {
		isRubyString = pen.inRuby;
	}

	void setCharStats() {
		++textCodeCount;
		pen.lastCharStat2 = pen.lastCharStat;
		pen.lastCharStat = current.stat;
	}

	float adjustBaseLineV(float size) {
		return 0.0F;
	}

	float adjustBaseLineH(float size) {
		return 0.0F;
	}

	/** Face number of a t-code "face" parameter, 0 for an unknown face. */
	int shueifontNum(zChunk face) {
		String name = new String((char[]) face.data, face.start, face.end - face.start);
		int number = UserFont.getFontnameToFontno(name);
		return number == UserFont.FONT_SHUEI_KIGO ? 4 : number;
	}

	String convertEntity(zInk ink) {
		return decodeEntity(ink.chunk.start, ink.chunk.end);
	}

	private int entityEnd(int p) {
		for (int i = p + 1; i < pointer.length && i < p + 10; i++) {
			if (pointer[i] == ';') {
				return i + 1;
			}
		}
		return p + 1;
	}

	private String decodeEntity(int start, int end) {
		String e = new String(pointer, start, end - start);
		if (e.equals("&amp;")) return "&";
		if (e.equals("&lt;")) return "<";
		if (e.equals("&gt;")) return ">";
		if (e.equals("&quot;")) return "\"";
		if (e.equals("&nbsp;")) return " ";
		try {
			if (e.startsWith("&#x") || e.startsWith("&#X")) {
				return String.valueOf((char) Integer.parseInt(e.substring(3, e.length() - 1), 16));
			}
			if (e.startsWith("&#")) {
				return String.valueOf((char) Integer.parseInt(e.substring(2, e.length() - 1)));
			}
		} catch (NumberFormatException ex) {
			// not a number: drawn as written
		}
		return e;
	}

	// ---- geometry

	public void setTransform(float scale, float oX, float oY) {
		this.scale = scale;
		// translation in screen pixels; the pen adds -adjustX and +adjustY before scaling
		this.adjustX = -oX / scale;
		this.adjustY = oY / scale;
	}

	/** Target of the next render; the layout itself is made by firstReflow. */
	public void reflow(Rect bounds) {
		drawBounds = new Rect(bounds);
	}

	void scalePoint(Point p) {
		p.x = (int) (p.x * scale);
		p.y = (int) (p.y * scale);
	}

	void scaleRect(Rect r) {
		r.left = (int) (r.left * scale);
		r.top = (int) (r.top * scale);
		r.right = (int) (r.right * scale);
		r.bottom = (int) (r.bottom * scale);
	}

	void shiftRect(Rect r, int dx, int dy) {
		r.offset(dx, dy);
	}

	boolean ptInChar(Rect r) {
		return tapPoint != null && r.contains(tapPoint.x, tapPoint.y);
	}

	void addAnchorList(Rect r) {
		anchorList.add(new Rect(r));
	}

	void fillMask(Rect r) {
		if (pen.maskStyle != 0 && context != null) {
			Paint paint = new Paint();
			paint.setColor(pen.textColor.RGB());
			context.drawRect(r, paint);
		}
	}

	// ---- drawing (LegacyDotBookThinWrapper records what is drawn)

	public void drawAtPoint(String toDraw, Point tp) {
		if (context != null && toDraw != null) {
			textPaint.setTextSize(fontsize);
			context.drawText(toDraw, tp.x, tp.y, textPaint);
		}
	}

	public void drawAtVpoint(String toDraw, Point tp) {
		if (context != null) {
			context.save();
			context.rotate(90.0F, tp.x + fontsize / 2.0F, tp.y - fontsize / 2.0F);
			drawAtPoint(toDraw, tp);
			context.restore();
		}
	}

	public void drawAtVpointM(String toDraw, Point tp) {
		drawAtVpoint(toDraw, tp);
	}

	/** Full-width char of vertical text; bars, dashes and brackets are turned a quarter. */
	float drawVerticalWideChar(zInk ink, String instr, Point sp, float space) {
		if ("\u30fc\u2014\u2015\u2026\u301c\uff5e\uff08\uff09\u300c\u300d\u300e\u300f\u3010\u3011\u3008\u3009\u300a\u300b".indexOf(instr) >= 0) {
			drawAtVpoint(instr, sp);
		} else {
			drawAtPoint(instr, sp);
		}
		return space;
	}

	void drawHrizontalEM(Point sp) {
		if (context != null) {
			Paint paint = new Paint(textPaint);
			paint.setTypeface(font);
			paint.setTextSize(fontsize / 2.0F);
			context.drawText("\u30fb", sp.x, sp.y, paint);
		}
	}

	/** The image with white made transparent and every other pixel painted in color. */
	Bitmap clearBitmapAtWhiteAndFillColor(Bitmap bmp, int color) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (pixels[i] | 0xff000000) == 0xffffffff ? 0 : color;
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		bmp.recycle();
		return result;
	}

	// ---- layout

	public void start() {
		stop_op = false;
	}

	public void stop() {
		stop_op = true;
	}

	public void beforeRendering() {
		setFontProp(pen.fontsize * pen.systemScale);
	}

	/**
	 * Lays the current part out on the display and records where each page starts. fontScale is
	 * the reader's size setting (the base size is ten times it) and vertical is 1 for vertical
	 * text.
	 */
	public void firstReflow(Rect rect, float fontScale, int vertical) {
		display = new Rect(rect);
		baseFontSize = 10.0F * fontScale;
		userVerticalText = vertical == 1 ? 1 : -1;
		reflowDone = false;
		TChunkItem part = current_part;
		ArrayList<zPage> pages = new ArrayList<zPage>();
		int pos = part.chunk.start;
		context = null;
		visible = false;
		while (!stop_op) {
			initPen();
			pen.chunk.start = pos;
			pen.chunk.end = part.chunk.end;
			pages.add(new zPage(pen));
			if (pages.size() > PAGE_LIMIT) {
				throw new LunaOutOfPageLimitException("more than " + PAGE_LIMIT + " pages");
			}
			pointercp.data = pointer;
			pointercp.start = pos;
			pointercp.end = part.chunk.end;
			renderloop();
			if (loopResult != LOOP_PAGE_FULL || pointercp.start >= part.chunk.end) {
				break;
			}
			// a page always takes at least one char
			pos = Math.max(pointercp.start, pos + 1);
		}
		if (stop_op) {
			return;
		}
		pagestartsCount = pages.size();
		zPage end = new zPage(pen);
		end.pen.chunk.start = part.chunk.end;
		pages.add(end);
		pagestarts = pages.toArray(new zPage[0]);
		for (int i = 0; i < pagestartsCount; i++) {
			pagestarts[i].pen.chunk.end = pagestarts[i + 1].pen.chunk.start;
		}
		currentPage = 0;
		reflowDone = true;
	}

	public void render(Canvas canvas, int page) {
		if (!reflowDone || page < 0 || page >= pagestartsCount) {
			return;
		}
		context = canvas;
		visible = true;
		currentPage = page;
		tap = false;
		loadPen(page);
		prerender();
		renderloop();
		context = null;
	}

	/** Hit test of a screen point on a page: the char under it, or null. */
	public zInk ptInBook(Point pt, int pageNo) {
		selectedAnchor.start = 0;
		selectedAnchor.end = 0;
		context = null;
		tap = true;
		tapPoint = new Point(pt);
		tapHitChar = null;
		loadPen(pageNo);
		prerender();
		renderloop();
		tap = false;
		return tapHitChar;
	}

	void loadPen(int page) {
		if (page < 0 || page >= pagestartsCount) {
			pointercp.start = pointercp.end = 0;
			return;
		}
		pen = (zPen) pagestarts[page].pen.clone();
		pointercp.data = pointer;
		pointercp.start = pen.chunk.start;
		pointercp.end = pen.chunk.end;
	}

	void prerender() {
		loopcount = 0;
		anchorList.clear();
		selectedAnchorStartBounds = new Rect();
		selectedAnchorEndBounds = new Rect();
		setFontProp(pen.fontsize * pen.systemScale);
	}

	public void makeBlankPage(int pageNo) {
		if (context != null) {
			context.drawColor(pen.bgColor.RGB());
		}
	}

	/** Moves the pen to the start of the next line. */
	public void newLine() {
		float advance = pen.linespace + pen.lineheightAddition;
		pen.stats |= 2;
		if (pen.verticalText) {
			pen.y = feedV();
			pen.x -= advance;
		} else {
			pen.x = feedH();
			pen.y += advance;
		}
	}

	private boolean atLineStart() {
		return pen.verticalText ? pen.y <= feedV() : pen.x <= feedH();
	}

	/** Breaks the line; false when the new line is off the page. */
	private boolean lineBreak() {
		newLine();
		float size = pen.fontsize * pen.systemScale;
		if (pen.verticalText) {
			return pen.x - size >= 0;
		}
		return pen.y + size <= pen.bounds.height();
	}

	/** 0 when the char fits on the line, 1 when the line must be broken first. */
	int tryPlot() {
		if ((pen.stats & 2) != 0 || current.stat == 11) {
			return 0;
		}
		float size = pen.fontsize * pen.systemScale;
		if (pen.verticalText) {
			return pen.y + size > pen.bounds.height() ? 1 : 0;
		}
		return pen.x + size > pen.bounds.width() ? 1 : 0;
	}

	/**
	 * Typesets from pointercp.start to pointercp.end. It stops at the end of that range, when the
	 * page is full (pointercp.start is then where the next page starts) or at a tap hit.
	 */
	public void renderloop() {
		loopResult = LOOP_END;
		while (pointercp.start < pointercp.end && !stop_op) {
			loopcount++;
			int p = pointercp.start;
			char c = pointer[p];
			if (c == '<') {
				int tail = DF.ckTagTail(pointer, p, pointercp.end);
				current.chunk = new zChunk(pointer, p, Math.min(tail + 1, pointercp.end));
				current.stat = 0;
				pointercp.start = current.chunk.end;
				int result = handleTag(p, current.chunk.end);
				if (result != LOOP_END) {
					loopResult = result;
					return;
				}
				continue;
			}
			if (c == '\r' || c == '\n' || c == '\t') {
				pointercp.start++;
				continue;
			}
			int end = c == '&' ? entityEnd(p) : p + 1;
			current.chunk = new zChunk(pointer, p, end);
			current.stat = end - p > 1 ? 5 : charStat(c);
			current.tateyoko = pen.tateyoko;
			int result = drawchar(current);
			if (result == 0) {
				pen.stats &= ~2;
				pointercp.start = end;
			} else if (result == 3) {
				loopResult = LOOP_TAP;
				return;
			} else if (!lineBreak()) {
				loopResult = LOOP_PAGE_FULL;
				return;
			}
		}
	}

	private static int charStat(char c) {
		if (c == ' ') {
			return 9;
		}
		if (c >= 0x2e80 || (c >= 0xff01 && c <= 0xff60) || c == 0x2015 || c == 0x2026) {
			return 10;
		}
		return 11;
	}

	/** Handles the tag [start, end); returns LOOP_END to go on. */
	private int handleTag(int start, int end) {
		String name = tagName(start, end);
		int[] param = new int[] {0, 0};
		if (name.equals("br")) {
			return lineBreak() ? LOOP_END : LOOP_PAGE_FULL;
		}
		if (name.matches("/?(p|div|h[1-6])")) {
			return atLineStart() || lineBreak() ? LOOP_END : LOOP_PAGE_FULL;
		}
		if (name.equals("a")) {
			if (DF.ckGetParam(pointer, start, end, "href", param)) {
				pen.inAnchor = true;
				tapHitAnchor = (zInk) current.clone();
				tapHitAnchor.stat = 1;
			}
		} else if (name.equals("/a")) {
			pen.inAnchor = false;
		} else if (name.equals("rt")) {
			// ruby text is not set beside the base text; skip it
			int close = DF.ckTextScan(pointer, end, pointercp.end, "</rt");
			pointercp.start = close;
		} else if (name.equals("t-code")) {
			if (tryPlot() != 0 && !lineBreak()) {
				pointercp.start = start;
				return LOOP_PAGE_FULL;
			}
			handleTCode();
			if (tap && tapHitChar != null) {
				return LOOP_TAP;
			}
			pen.stats &= ~2;
		} else if (name.equals("img")) {
			return drawImagePage(start, end);
		}
		return LOOP_END;
	}

	private String tagName(int start, int end) {
		int p = start + 1;
		while (p < end && pointer[p] != ' ' && pointer[p] != '>' && pointer[p] != '\t' && pointer[p] != '\r' && pointer[p] != '\n') {
			p++;
		}
		return new String(pointer, start + 1, p - start - 1).toLowerCase();
	}

	/** An image takes a page of its own, fitted into the page bounds. */
	private int drawImagePage(int start, int end) {
		boolean pageTop = pen.verticalText ? pen.x >= pen.bounds.width() && atLineStart() : pen.y <= 0 && atLineStart();
		if (!pageTop) {
			pointercp.start = start;
			return LOOP_PAGE_FULL;
		}
		int[] param = new int[] {0, 0};
		absimgcnt++;
		if (context != null && reflowDone && visible && DF.ckGetParam(pointer, start, end, "src", param)) {
			byte[] data = readObject(new String(pointer, param[0], param[1] - param[0]));
			Bitmap bmp = data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp != null) {
				Rect page = new Rect(display);
				float ratio = Math.min(page.width() / (float) bmp.getWidth(), page.height() / (float) bmp.getHeight());
				int w = (int) (bmp.getWidth() * ratio);
				int h = (int) (bmp.getHeight() * ratio);
				Rect dst = new Rect(0, 0, w, h);
				dst.offset((page.width() - w) / 2, (page.height() - h) / 2);
				dst.offset((int) -adjustX, (int) adjustY);
				scaleRect(dst);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				context.drawBitmap(bmp, null, dst, paint);
				bmp.recycle();
			}
		}
		return pointercp.start < pointercp.end ? LOOP_PAGE_FULL : LOOP_END;
	}

	/**
	 * Draws or measures one char and moves the pen. Returns 0 when it was set, 1 when it does not
	 * fit on the line and 3 when a tap hit it. LegacyDotBookThinWrapper gives the full version.
	 */
	public int drawchar(zInk ink) {
		int ret = tryPlot();
		if (ret != 0) {
			return ret;
		}
		float size = pen.fontsize * pen.systemScale;
		if (pen.verticalText) {
			pen.y += size;
		} else {
			pen.x += size;
		}
		return 0;
	}

	/** A t-code the wrapper does not draw moves the pen by one char. */
	public boolean handleTCode() {
		float size = pen.fontsize * pen.systemScale;
		if (pen.verticalText) {
			pen.y += size;
		} else {
			pen.x += size;
		}
		return false;
	}
}
