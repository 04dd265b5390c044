/*
 * Opens a book file whose first header field must equal the packed code "T700", reads its block
 * directory, and loads typed tables and resources into a ttvDotBookHeader_ex, each found by a
 * (type, id) pair. Bookmark and page-group state is saved to and restored from a ".bm" file beside
 * the book. The same class also checks file headers, marks files as personalized, and draws a
 * page's tiled images onto a Canvas. The usual sequence is initDotbook or open, then page queries
 * and render, then termDotbook or close. pageCount, getPagePtr and render use the bookhead field;
 * render also needs setTransform and reflow to have been called first.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.telephony.TelephonyManager;

import app.util.CommonUtils;

import java.io.File;
import java.nio.ByteBuffer;

public class NewDotBook
{
	private static Tlog log = new Tlog("NewDotBook");

	/**
	 * Status codes returned by validate and personalize.
	 */
	public static final int dbNoErr = 0;
	public static final int dbNoPersonalize = 1;	//必要なユーザーレコードがない
	public static final int dbOldVersion = 2;		//可読バージョンよりも古い
	public static final int dbNewerVersion = 3;		//可読バージョンよりも新しい
	public static final int dbInvalidFile = 4;		//正しい形式のファイルではない
	public static final int dbNotOpen = 5;			//ファイルを開くに失敗
	public static final int dbNotOpenReadOnly = 6;	//Read Only指定で開くに失敗
	public static final int dbScrambled = 7;		//正規の環境でない

	/**
	 * Returned by getUnit and currentPageGroup when no group covers the page, so those callers
	 * always receive a non-null record.
	 */
	private ttvPageGroupUnitsRec dummyU = new ttvPageGroupUnitsRec();
	private Context context;

	// === テキストビューハンドル
	public ttvDotBookHeader_ex bookhead = null;

	/**
	 * Shared by every instance; it reads byte ranges from a BookReader, descrambles blocks and
	 * caches media and sound data.
	 */
	public static MediaFile mFile = new MediaFile();

	// XOR key (placeholder)
	private static short[] key = {
			0
		};

	public static boolean ttvPinchRotationLock = true;
	/**
	 * render adds this to the index from getPagePtr to pick which entry of a page's component
	 * group describes the image tiles.
	 */
	public static int ttvBaseImageOffset = 1;
	public static int ttvHiresImageOffset = 2;

	/**
	 * Packed by str2value and compared in validate against the header's vers_require and
	 * vers_unsuport fields.
	 */
	public static final String current_engine_vers = "0103";

	/**
	 * While scale is 0, render draws nothing; setTransform sets it.
	 */
	private float scale = 0.0f;
	/**
	 * render subtracts oX/oY from tile positions, and shiftRect adds them to a rectangle.
	 */
	private float oX = 0.0f;
	private float oY = 0.0f;

	// Default Path
	public String defaultBookmarkPath()
	{
		// Used as the bookmark file when the ".bm" file beside the book cannot be opened.
		return context.getFilesDir().getAbsolutePath() + "/bookmark";
	}

	public String defaultKeyPath()
	{
		return context.getFilesDir().getAbsolutePath() + "/bookmark2";
	}

	public String defaultFontPath()
	{
		return "";
	}

    /**
     * XORs each byte in [from, to) with one char of the device ID and one entry of key, both
     * chosen cyclically from a counter that starts at 0 at from. Applying it twice restores the
     * bytes, so the same routine both encodes and decodes. For example, with a 15-char ID, the
     * byte at from+16 uses ID char 1.
     */
    private void endecodeByUDID(byte[] blockBuffer, int from, int to)
    {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(
				Context.TELEPHONY_SERVICE);
		String uuid = tm.getDeviceId();

		char[] keyText = uuid.toCharArray();
		int keyTextLength = keyText.length;
		int keyLength = key.length;
		int k = 0;
		for (int i = from; i < to; i++, k++) {
			short ch = (short) blockBuffer[i];
			ch = (short) (ch ^ keyText[k % keyTextLength] ^ key[k % keyLength]);
			// The XOR works on the sign-extended byte and the ID char; only the low 8 bits are
			// stored back.
			blockBuffer[i] = (byte)(ch & 0xff);
		}
    }

	/**
	 * Packs chars big-endian, 8 bits each, into a type code. For example, "T700" gives 0x54373030.
	 * The int cast keeps the low 32 bits, so only the last four chars of a longer string count. An
	 * exception, such as a null string, returns 0.
	 */
	private int str2value(String s)
	{
		try {
			char[] sbuf = s.toCharArray();
			long _str = 0;
			int count = sbuf.length;
			for (int i = 0; i < count; i++) {
				_str <<= 8;
				_str += sbuf[i];
			}
			return (int) (_str & 0xFFFFFFFF);
		} catch (Exception e) {
		}
		return 0;
	}

	// 本ファイルのサイズ(不明な場合は上限なし)
	private long bookFileLength(ttvDotBookHeader_ex db)
	{
		// File.length gives 0 for a missing or unreadable file; mapping that to Long.MAX_VALUE
		// stops size checks from rejecting every block.
		long length = new File(db.path).length();
		return length > 0 ? length : Long.MAX_VALUE;
	}

	// === テキストビュー初期化(View on)
	public boolean initDotbook(String path)
	{
		bookhead = null;
		bookhead = new ttvDotBookHeader_ex();
		bookhead.path = path;

		// Always opens in Japanese mode, using version 1 hotspots.
		if (!open(bookhead, 'J', false)) {
			return false;
		}
		return true;
	}

	// === テキストビュー初期化
	public boolean open(
			ttvDotBookHeader_ex db,
			char lang,
			boolean preferHotspotsV2)
	{
		// Resets the shared sound-file state before any new book data is loaded.
		mFile.initSoundFile();
		db.f = new BookReader(db.path, "r");
		if (db.f == null) {
			return false;
		}
		try {
			int size = ttvDotBookHeader.getSize();
			byte[] buf = new byte[size];
			// floaddata returns 0 on success everywhere in this class; any other value means the
			// read failed.
			if (mFile.floaddata(db.f, 0, size, buf) != 0) {
				return false;
			}
			db.set(buf);
			if (db.sig != str2value("T700")) {
				return false;
			}

			// endecode
			if (db.parEngineType != 0 && db.contentsKeyValue == 0) {
				// When the engine type is set and there is no contents key value, the buffer bytes
				// from the blockCount field's offset up to the maxPage field's offset are XORed
				// with the device key.
				endecodeByUDID(
								buf,
								ttvDotBookHeader.getAddr_blockCount(),
								ttvDotBookHeader.getAddr_maxPage()
						);
			}

			// var:blocks
			long blocksSize = db.blockCount * (long) ttvBlockUnits.getSize();
			// Rejects a negative count, a directory too large for an int-sized array, or one
			// larger than the file. For example, 10 blocks with a 16-byte unit size means 160
			// bytes are read from offset_block.
			if (db.blockCount < 0
					|| blocksSize > Integer.MAX_VALUE
					|| blocksSize > bookFileLength(db)) {
				return false;
			}
			size = (int) blocksSize;
			buf = new byte[size];
			if (mFile.floaddata(db.f, (int) db.offset_block, size, buf)
					!= 0) {
				return false;
			}

			// close old block data
			unload(db);

			// set new block data
			db.blocks = new ttvBlockUnits[(int)db.blockCount];
			// Directory entries are fixed-size, so each block is sliced from buf at i times the
			// unit size.
			int offset = 0;
			size = ttvBlockUnits.getSize();
			for (int i = 0; i < db.blockCount; i++) {
				db.blocks[i] = new ttvBlockUnits();
				db.blocks[i].set(buf, offset, size);
				offset += size;
			}

			// group params
			setparams(db);
			// setparams must run first, because db.prop supplies the start pages used below.
			// Tables are read relative to offset_table and resources relative to offset_rsrc. A
			// missing block yields an empty record.
			ttvAtomRec table;
			table = loadtable(db, str2value("MPIC"), 1);
			db.ttvPages = new ttvPageRec(table);

			table = loadtable(db, str2value("MPIC"), 2);
			db.ttvMainPics = new ttvPicsRec(table);

			table = loadtable(db, str2value("SPIC"), 1);
			db.ttvSubPages = new ttvPageRec(table);

			table = loadtable(db, str2value("SPIC"), 2);
			db.ttvSubPics = new ttvPicsRec(table);

			table = loadtable(db, str2value("SOND"), 1);
			db.ttvMainSounds = new ttvDataRec(table);

			ttvAtomRec p;
			p = loadrsrc(db, str2value("SSEQ"), 1);
			db.ttvSoundSequences = new ttvSoundSequenceRec(p);

			p = loadrsrc(db, str2value("VSEQ"), 1);
			db.ttvVisualSequences = new ttvVisualSequenceRec(p);

			p = loadrsrc(db, str2value("PGGP"), 1);
			db.ttvPagegroups = new ttvPageGroupRec(p);

			// Prefers version 2 hotspots, falling back to version 1 when version 2 has no entries.
			if (preferHotspotsV2) {
				p = loadrsrc(db, str2value("HOTS"), 2);
				db.ttvHotspots = new ttvHotSpotRec(p);
				if (db.ttvHotspots.count == 0) {
					p = loadrsrc(db, str2value("HOTS"), 1);
					db.ttvHotspots = new ttvHotSpotRec(p);
				}
			} else {
				p = loadrsrc(db, str2value("HOTS"), 1);
				db.ttvHotspots = new ttvHotSpotRec(p);
			}

			p = loadrsrc(db, str2value("PGIF"), 1);
			db.ttvPageInfo = new ttvPageInfoRec(p);

			p = loadrsrc(db, str2value("EVNT"), 1);
			db.ttvEvents = new ttvEventRec(p);

			// Set thumbnails position
			if (lang == 'J') {
				// Japanese mode prefers thumbnails and thumbnail links with id 2, falling back to
				// id 1 when no id 2 pictures exist. Other languages use id 1, and they start at
				// startPageEN instead of startPageJP.
				table = loadtable(db, str2value("THUM"), 2);
				db.ttvThumbPics = new ttvPicsRec(table);

				p = loadrsrc(db, str2value("TMLK"), 2);
				db.ttvThumbLinks = new ttvThumbLinksRec(p);
				if (db.ttvThumbPics.count == 0) {
					table = loadtable(db, str2value("THUM"), 1);
					db.ttvThumbPics = new ttvPicsRec(table);
					p = loadrsrc(db, str2value("TMLK"), 1);
					db.ttvThumbLinks = new ttvThumbLinksRec(p);
				}//if

				// start pos
				db.bm.current = db.bm.lastjump = db.prop.startPageJP;
			} else {
				table = loadtable(db, str2value("THUM"), 1);
				db.ttvThumbPics = new ttvPicsRec(table);

				p = loadrsrc(db, str2value("TMLK"), 1);
				db.ttvThumbLinks = new ttvThumbLinksRec(p);

				// start pos
				db.bm.current = db.bm.lastjump = db.prop.startPageEN;
			}

			// load bookmark & run status
			db.bm.lang = (byte) lang;
			// Can replace the bookmarks and page groups with the saved ones, but only when the
			// serial and section sizes in the saved file match.
			loadBookMark(db);

			// check language dependence
			if (db.bm.lang != (byte) lang) {
				// When the bookmark language differs from the requested one, the start page is
				// reset and the page groups are reloaded from PGGP, discarding any restored from
				// the bookmark file.
				if (lang == 'J') {
					db.bm.current = db.bm.lastjump = db.prop.startPageJP;
				} else {
					db.bm.current = db.bm.lastjump = db.prop.startPageEN;
				}
				db.bm.lang = (byte) lang;
				// compose new pagegroup
				db.ttvPagegroups.pagegroups = null;
				p = loadrsrc(db, str2value("PGGP"), 1);
				db.ttvPagegroups = new ttvPageGroupRec(p);
			}
		} catch (Exception e) {
			// Clearing f lets a later close or termDotbook skip this half-opened book.
			if (db.f != null) {
				db.f.close();
				db.f = null;
			}
			CommonUtils.logErrorMessage(e, new StringBuilder("open: "), log);
			return false;
		}
		return true;
	}

	// === テキストビュー終了(initDotbookの対)
	public void termDotbook()
	{
		// Counterpart of initDotbook; it does nothing when no book is open.
		if (bookhead != null) {
			close(bookhead);
			bookhead = null;
		}
	}

	// === テキストビュー解放(View off)
	public void close(ttvDotBookHeader_ex db) {
		// Guarded by f, so a second close is a no-op.
		if (db.f != null) {
			unload(db);
			db.f.close();
			db.f = null;
		}
	}

	// === テキストビューアンロード(キャッシュクリア)
	public void unload(ttvDotBookHeader_ex db) {
		cleanupCache(db);
	}

	// === テキストビューキャッシュクリア
	public void cleanupCache(ttvDotBookHeader_ex db) {
		// Drops cached data for the main, sub and thumbnail pictures and for the main sounds.
		mFile.purgeDotBookMediaCache(db.ttvMainPics);
		mFile.purgeDotBookMediaCache(db.ttvSubPics);
		mFile.purgeDotBookMediaCache(db.ttvThumbPics);
		mFile.purgeDotBookDataCache(db.ttvMainSounds);
	}

	// === 音声テンポラリキャッシュクリア
	public void cleanupAudio(ttvDotBookHeader_ex db)
	{
		try {
			// File.delete returns false rather than throwing when the file is absent, so a missing
			// temp file passes silently.
			String tempFileName = context.getFilesDir().getAbsolutePath() + "/tempSound";
			File tempFile = new File(tempFileName);
			tempFile.delete();
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("cleanupAudio: "), log);
		}
	}

	// コンテンツパラメータ決定
	public void setparams(ttvDotBookHeader_ex db) {
		try {
			int[] res = new int[1];
			// CONF id 1 becomes the global properties. Zero fields are treated as missing and get
			// defaults of 0.83, 192 and 4 seconds.
			byte[] rsrc = getrsrc(db, str2value("CONF"), 1, res);
			if (rsrc != null) {
				db.prop = new ttvGlobalsRec(rsrc);
				if (db.prop.mainStageThresholdLandscape == 0) {		// value missing
					db.prop.mainStageThresholdLandscape = 0.83f;
				}
				if (db.prop.mainStageThresholdPortrait == 0) {		// value missing
					db.prop.mainStageThresholdPortrait = 0.83f;
				}
				if (db.prop.mainStageUnitSize == 0) {
					db.prop.mainStageUnitSize = 192;
				}

				if (db.prop.autoplayduration == 0)
				{
					db.prop.autoplayduration = 4f; //set autoplay duration to default value(4s) if it missed in the file
				}
			}

			// The INFO resource is kept raw, together with its byte length taken from res.
			rsrc = getrsrc(db, str2value("INFO"), 1, res);
			if (rsrc != null) {
				db.biblio = new ttvBiblioPtr();
				db.biblio.infoSize = res[0];
				db.biblio.baseAddr = rsrc;
			}
		}
		catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("setparams: "), log);
		}
	}

	// ブックマーク保存
	public void saveBookMark(ttvDotBookHeader_ex db) {
		// Writes a short serial, then four int-length-prefixed sections in order: the bookmark
		// struct, the marks, the page groups and the legacy bookmark. loadBookMark reads them back
		// in the same order.
		BookReader rw = null;
		try {
			String marksPath = db.path + ".bm";
			try {
				rw = new BookReader(marksPath, "rw");
			} catch (Exception e) {
				try {
					rw = new BookReader(defaultBookmarkPath(), "rw");
				} catch (Exception e1) {
					rw = null;
				}
			}
			if (rw == null) {
				return;
			}
			// Scratch buffer for the big-endian length fields, written at index 0; only the first
			// 2 or 4 bytes are written out.
			byte[] buf = new byte[16];
			ByteBuffer bb = ByteBuffer.wrap(buf);

			// Version for Bookmark persistence 版数
			bb.putShort(0, db.prop.PREF_SERIAL);
			rw.write(buf, 0, 2);

			// Bookmark 本体
			int length = ttvBookmark.getSize();
			bb.putInt(0, length);
			rw.write(buf, 0, 4);
			rw.write(db.bm.toArray(), 0, length);

			// 数のみ分かるブックマーク
			length = (int)db.bm.count * ttvBookmarkUnits.getSize();
			bb.putInt(0, length);
			rw.write(buf, 0, 4);
			length = ttvBookmarkUnits.getSize();
			for (int i = 0; i < db.bm.count; i++) {
				rw.write(db.bm.marks[i].toArray(), 0, length);
			}

			// 以前のPage group 情報
			length = (int)db.ttvPagegroups.count * ttvPageGroupUnitsRec.getSize();
			bb.putInt(0, length);
			rw.write(buf, 0, 4);
			length = ttvPageGroupUnitsRec.getSize();
			for (int i = 0; i < db.ttvPagegroups.count; i++) {
				rw.write(db.ttvPagegroups.pagegroups[i].toArray(), 0, length);
			}

			length = ttvLegacyBookMark2.getSize();
			bb.putInt(0, length);
			rw.write(buf, 0, 4);
			rw.write(db.legacyBM.toArray(), 0, length);
			rw.close();
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("saveBookMark: "), log);
		}
	}

	// == public resource ==

	public ttvAtomRec loadrsrc(
			ttvDotBookHeader_ex db,
			int type,
			int id)
	{
		// Scans the directory from last to first, so the last matching entry wins. If that entry's
		// size is invalid or its read fails, the loop stops and returns an empty record without
		// trying earlier duplicates. An exception returns null.
		try {
			int count = (int)db.blockCount;
			ttvAtomRec values = new ttvAtomRec();
			ttvBlockUnits blk;
			for (int i = count; i > 0; i--) {
				blk = db.blocks[i - 1];
				if (type != blk.blockType
						|| id != blk.blockID)
				{
					continue;	// next index;
				}
				// A zero or oversize block is treated as missing.
				if (blk.size > 0 && blk.size <= bookFileLength(db)) {
					byte[] buf = new byte[blk.size];
					if (mFile.floaddata(
									db.f,
									(int) (db.offset_rsrc + blk.offset),
									blk.size,
									buf)
						== 0)
					{
						values.set(blk.values);
						// Blocks are descrambled before callers see them.
						mFile.dbscrambleBlk5(buf, blk.size);
						values.blocks = buf;
						return values;
					}
				}
				break;
			}
			values.clear();
			return values;
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("loadrsrc: "), log);
			return null;
		}
	}
	
	// == public table ==

	public ttvAtomRec loadtable(
			ttvDotBookHeader_ex db,
			int type,
			int id)
	{
		// Same search and fallback as loadrsrc, but block offsets are relative to offset_table.
		try {
			int count = (int)db.blockCount;
			ttvAtomRec values = new ttvAtomRec();
			ttvBlockUnits blk;
			for (int i = count; i > 0; i--) {
				blk = db.blocks[i - 1];
				if (type != blk.blockType
						|| id != blk.blockID)
				{
					continue;	// next index;
				}
				if (blk.size > 0 && blk.size <= bookFileLength(db)) {
					byte[] buf = new byte[blk.size];
					if (mFile.floaddata(
									db.f,
									(int) (db.offset_table + blk.offset),
									blk.size,
									buf)
							== 0)
					{
						values.set(blk.values);
						mFile.dbscrambleBlk5(buf, blk.size);
						values.blocks = buf;
						return values;
					}
				}
				break;
			}
			values.clear();
			return values;
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("loadtable: "), log);
			return null;
		}
	}

	// == public getrsrc ==

	public byte[] getrsrc(
			ttvDotBookHeader_ex db,
			int type,
			int id,
			int[] res)
	{
		// Unlike loadrsrc, an oversize entry or a failed read continues the search with earlier
		// duplicates. A zero size yields an empty array, and a negative size throws and ends in
		// null.
		try {
			int count = (int)db.blockCount;
			ttvBlockUnits blk;
			for (int i = count; i > 0; i--) {
				blk = db.blocks[i - 1];
				if (type != blk.blockType
						|| id != blk.blockID)
				{
					continue;	// next index;
				}
				if (blk.size > bookFileLength(db)) {
					continue;
				}
				byte[] buf = new byte[blk.size];
				if (mFile.floaddata(db.f, (int) (db.offset_rsrc + blk.offset), blk.size, buf) == 0) {
					mFile.dbscrambleBlk5(buf, blk.size);
					// The caller must pass an array of at least one element to receive the block
					// size.
					res[0] = blk.size;
					return buf;
				}
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("getrsrc: "), log);
		}
		return null;
	}

	public byte[] getRsrcData(
			ttvDotBookHeader_ex db,
			int start,
			int end)
	{
		// Reads the half-open range [start, end) relative to offset_rsrc; an empty or reversed
		// range returns null.
		int size = end - start;
		if (size < 1) {
			return null;
		}
		try {
			byte[] buf = new byte[size];
			if (mFile.floaddata(
							db.f,
							(int) (db.offset_rsrc + start),
							size,
							buf)
					== 0)
			{
				mFile.dbscrambleBlk5(buf, size);
				return buf;
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("getRsrcData: "), log);
		}
		return null;
	}

	/**
	 * Reads the layout written by saveBookMark. Each check that fails closes the file and returns,
	 * keeping whatever was already applied. Once the struct size matches, the marks are cleared,
	 * so a later failure leaves the book with no marks. The bookmark struct bytes themselves are
	 * read and discarded.
	 */
	public void loadBookMark(ttvDotBookHeader_ex db) {
		BookReader rw = null;
		try {
			String marksPath = db.path + ".bm";
			try {
				rw = new BookReader(marksPath, "r");
			} catch (Exception e) {
				try {
					rw = new BookReader(defaultBookmarkPath(), "r");
				} catch (Exception e1) {
					rw = null;
				}
			}
			if (rw == null) {
				return;
			}
			short sz = rw.readShort();	//読み込みserial

			//読み込みserial検証
			if (db.prop.PREF_SERIAL != sz) {
				rw.close();
				return;
			}

			//ブックマーク構造体読み込み
			int length = rw.readInt();
			if (ttvBookmark.getSize() != length) {
				rw.close();
				return;
			}
			db.bm.marks = null;
			rw.read(new byte[length]);
			db.bm.count = 0;

			//ブックマーク群読み込み
			length = rw.readInt();
			// Caps the marks section below 256 records' worth of bytes; a length equal to the cap
			// is also rejected.
			if (length >= maxBookmark()) {
				rw.close();
				return;
			}
			byte[] buf = new byte[length];
			rw.read(buf);

			length = ttvBookmarkUnits.getSize();
			// Integer division drops any trailing partial record.
			db.bm.count = buf.length / length;
			db.bm.marks = new ttvBookmarkUnits[(int)db.bm.count];
			int offset = 0;
			for (int i = 0; i < db.bm.count; i++) {
				db.bm.marks[i] = new ttvBookmarkUnits();
				db.bm.marks[i].set(buf, offset, length);
				offset += length;
			}

			//PageGroup毎にブックマーク読み込み
			length = rw.readInt();
			// Same limit for page groups, at 2048 records.
			if (length >= maxPagegroup()) {
				rw.close();
				return;
			}
			buf = new byte[length];
			rw.read(buf);

			length = ttvPageGroupUnitsRec.getSize();
			// Page groups from the bookmark replace those just loaded from PGGP.
			db.ttvPagegroups.pagegroups = null;
			db.ttvPagegroups.count = buf.length / length;
			db.ttvPagegroups.pagegroups = new ttvPageGroupUnitsRec[(int)db.ttvPagegroups.count];
			offset = 0;
			for (int i = 0; i < db.ttvPagegroups.count; i++) {
				db.ttvPagegroups.pagegroups[i] = new ttvPageGroupUnitsRec();
				db.ttvPagegroups.pagegroups[i].set(buf, offset, length);
				offset += length;
			}

			length = rw.readInt();
			// Accepts either legacy size. The older one first sets userFontScale to 1.2,
			// presumably because that layout has no such value; any other length leaves legacyBM
			// untouched.
			if (length == ttvLegacyBookMark2.getSize())
			{
				buf =  new byte[length];
				rw.read(buf);
				db.legacyBM.set(buf);
			}
			else if (length == ttvLegacyBookMark.getSize())	//ttvLegacyBookMark2は昔の書式から変更のため念押し
			{
				buf =  new byte[length];
				rw.read(buf);
				db.legacyBM .userFontScale = 1.2f;
				db.legacyBM .set(buf);
			}
			rw.close();
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("loadBookMark: "), log);
			if (rw != null) {
				rw.close();
			}
		}
	}

	/**
	 * Linear search for the first group whose inclusive [startPage, endPage] holds pnum; it
	 * returns dummyU if none does or on an exception.
	 */
	public ttvPageGroupUnitsRec getUnit(
			ttvDotBookHeader_ex db,
			int pnum)
	{
		try {
			for (int i = 0; i < db.ttvPagegroups.count; i++) {
				ttvPageGroupUnitsRec u = db.ttvPagegroups.pagegroups[i];
				if ((u.startPage <= pnum) && (u.endPage >= pnum)) {
					return u;
				}
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("getUnit: "), log);
		}
		return dummyU;
	}

	/**
	 * Largest endPage over all groups; 0 when there are none, and -1 on an exception.
	 */
	public int maxPage(ttvDotBookHeader_ex db) {
		try {
			int max = 0;
			ttvPageGroupUnitsRec u;
			for (int i = 0; i < db.ttvPagegroups.count; i++) {
				u = db.ttvPagegroups.pagegroups[i];
				if (u.endPage > max) {
					max = u.endPage;
				}
			}
			return max;
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("maxPage: "), log);
		}
		return -1;
	}

	// ページ数(getPagePtrが受け付けるページ番号の数)
	public int pageCount() {
		// count holds page entries and compCount the entries per page, so for example 30 and 3
		// give 10 pages. A zero compCount returns 0, avoiding division by zero.
		if (bookhead.ttvPages.compCount <= 0) {
			return 0;
		}
		return (int) (bookhead.ttvPages.count / bookhead.ttvPages.compCount);
	}

	/**
	 * Byte limit for the marks section read by loadBookMark.
	 */
	public int maxBookmark() {
		return ttvBookmarkUnits.getSize() * 256;
	}

	public int maxPagegroup() {
		return ttvPageGroupUnitsRec.getSize() * 2048;
	}

	/**
	 * Same lookup and dummyU fallback as getUnit.
	 */
	public ttvPageGroupUnitsRec currentPageGroup(
			ttvDotBookHeader_ex db,
			int pnum)
	{
		try {
			for (int i = 0; i < db.ttvPagegroups.count; i++) {
				ttvPageGroupUnitsRec u = db.ttvPagegroups.pagegroups[i];
				if ((u.startPage <= pnum) && (u.endPage >= pnum)) {
					return u;
				}
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("currentPageGroup: "), log);
		}
		return dummyU;
	}

	/**
	 * Matches on groupID instead of a page range; returns null when nothing matches.
	 */
	public ttvPageGroupUnitsRec findPageGroup(
			ttvDotBookHeader_ex db,
			int grp)
	{
		try {
			for (int i = 0; i < db.ttvPagegroups.count; i++) {
				ttvPageGroupUnitsRec u = db.ttvPagegroups.pagegroups[i];
				if (u.groupID == grp) {
					return u;
				}
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("findPageGroup: "), log);
		}
		return null;
	}

	/**
	 * Replaces the visual sequences with VSEQ id grp; if that is missing, loadrsrc returns an
	 * empty record.
	 */
	public void loadVisualSequence(ttvDotBookHeader_ex db, int grp) {
		db.ttvVisualSequences = new ttvVisualSequenceRec();
		ttvAtomRec p;
		p = loadrsrc(db, str2value("VSEQ"), grp);
		db.ttvVisualSequences = new ttvVisualSequenceRec(p);
	}

	// Check For Shake Effect
	public boolean isShake(
			ttvDotBookHeader_ex db,
			int shakeID,
			int pnum)
	{
		// A shakeID of 0 matches any page-info entry whose inclusive range covers pnum.
		try {
			ttvPageInfoUnitsRec u;
			for (int i = 0; i < db.ttvPageInfo.count; i++) {
				u = db.ttvPageInfo.info[i];
				if ((shakeID == u.shakeID || shakeID == 0)
						&& (u.startPage <= pnum) && (u.endPage >= pnum))
				{
					return true;
				}
			}
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("isShake: "), log);
		}
		return false;
	}


	/**
	 * Page numbers of 10000 and above address sub pages at pnum - 10000. The result is that page's
	 * first entry index, and p[0] receives the matching picture set. Out of range gives -1 and
	 * leaves p[0] unchanged. For example, compCount 3 and pnum 10002 give 6 when sub pages hold
	 * more than 6 entries.
	 */
	public int getPagePtr(int pnum, ttvPicsRec[] p)
	{
		int pptr = -1;
		if (pnum >= 10000) {
			if ((pnum - 10000) * bookhead.ttvSubPages.compCount
					< bookhead.ttvSubPages.count)
			{
				pptr = (pnum - 10000) * bookhead.ttvSubPages.compCount;
				p[0] = bookhead.ttvSubPics;
			}
		} else {
			if (pnum * bookhead.ttvPages.compCount
					< bookhead.ttvPages.count)
			{
				pptr = pnum * bookhead.ttvPages.compCount;
				p[0] = bookhead.ttvMainPics;
			}
		}
		return pptr;
	}

	public void setTransform(float scale, float oX, float oY)
	{
		this.scale = scale;
		this.oX = oX;
		this.oY = oY;
	}

	private Rect screen = null;
	/**
	 * Copies the rectangle, so later changes by the caller do not affect rendering.
	 */
	public void reflow(Rect rc)
	{
		screen = new Rect(rc);
	}

	public void scaleRect(Rect r)
	{
		// Rect fields are ints, so the compound assignment truncates each scaled value.
		r.left *= scale;
		r.top *= scale;
		r.right *= scale;
		r.bottom *= scale;
	}

	public void shiftRect(Rect r)
	{
		r.left += oX;
		r.top += oY;
		r.right += oX;
		r.bottom += oY;
	}

	/**
	 * Draws each tile of the page's divx by divy grid, in row-major order, taking images from
	 * imgID onward. Each tile is scaled to fit the screen, centred, and shifted by oX/oY.
	 */
	public void render(Canvas canvas, int pnum)
	{
		ttvPicsRec[] p = new ttvPicsRec[1];
		int pptr = getPagePtr(pnum, p);
		if (pptr < 0) {
			return;
		}

		// The shift selects the entry holding imgID and the tile grid.
		pptr += ttvBaseImageOffset;
		ttvPageUnitsRec pu = (pnum >= 10000 ? bookhead.ttvSubPages : bookhead.ttvPages).pages[pptr];

		// drawing pages
		int iptr = (int)pu.imgID;
		int divx = pu.divx;
		int divy = pu.divy;

		// Without tiles or a transform there is nothing to draw.
		if(divx == 0 || divy == 0)
			return;

		if (scale == 0.0f) {
			return;
		}

		// The first tile's size sets the grid pitch for every tile.
		int unit_w = p[0].pics[iptr].width;
		int unit_h = p[0].pics[iptr].height;
		Rect src;
		Rect dst;
		Rect rc = screen;

		for (int i = 0; i < divy; i++) {
			for (int j = 0; j < divx; j++) {
				dst = new Rect();
				dst.left = (int) (j * unit_w - oX);
				dst.top = (int) (i * unit_h - oY);
				dst.right = dst.left + p[0].pics[iptr].width;
				dst.bottom = dst.top + p[0].pics[iptr].height;

				iptr++;

				byte[] imgData = mFile.getDotBookMedia(bookhead, iptr - 1, p[0]);
				if (imgData != null) {
					try {
						src = new Rect(rc);
						// The first decode reads only the dimensions, so the fit ratio can be
						// computed before allocating pixels.
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(
								imgData,
								0,
								imgData.length,
								opt);
						int ww = opt.outWidth;
						int hh = opt.outHeight;
						// Uses the larger shrink factor so the image fits both ways. For example,
						// a 2000x1000 image on a 1000x800 screen gives ratio 2, a size of 1000x500
						// and a vertical offset of 150.
						float ratio = Math.max(
								(float) ww / src.width(),
								(float) hh / src.height());
						int w = (int) (ww / ratio);
						int h = (int) (hh / ratio);
						int offx = (src.width() - w) / 2;
						int offy = (src.height() - h) / 2;
						offx = offx < 0 ? 0 : offx;
						offy = offy < 0 ? 0 : offy;
						src.left += offx;
						src.top += offy;
						src.right = src.left + w;
						src.bottom = src.top + h;
						shiftRect(src);
						// Truncates the ratio to the decoder's sample factor, with a minimum of 1;
						// for example, 2.5 decodes at 2.
						int sampleSize = (int) ratio;
						sampleSize = (sampleSize < 1) ? 1 : sampleSize;
						opt.inJustDecodeBounds = false;
						opt.inSampleSize = sampleSize;
						Bitmap b = BitmapFactory.decodeByteArray(
								imgData,
								0,
								imgData.length,
								opt);
						// A failed decode ends the whole render, not just this tile.
						if (b == null) {
							return;
						}
						Rect srcRc = new Rect(0, 0, b.getWidth(), b.getHeight());
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setColor(Color.BLACK);
						// Fills the whole screen black before each tile is drawn.
						canvas.drawRect(rc, paint);
						paint.setFilterBitmap(true);
						canvas.drawBitmap(b, srcRc, src, paint);
						// Frees the bitmap's pixels at once, since it is decoded anew on every
						// render.
						b.recycle();
					} catch (Exception e) {
						CommonUtils.logErrorMessage(e, new StringBuilder("drawImgObject "), log);
					}
				}
			}//for x
		}//for y
	}

	/**
	 * Checks are applied in order. An open failure gives dbNotOpen and an unreadable header gives
	 * dbInvalidFile. A wrong signature gives dbOldVersion. A nonzero filesize must equal
	 * blockCount plus the three offsets; a zero filesize needs flag bit 1, which personalize sets.
	 * An exception during these checks gives dbOldVersion.
	 */
	public int validate(String path, long filesize) {
		BookReader br = null;
		int ret = dbNoErr;
		try {
			br = new BookReader(path, "r");
		} catch (Exception e) {
			return dbNotOpen;
		}
		ttvDotBookHeader_ex db;
		try {
			db = new ttvDotBookHeader_ex();
			db.read_head(br);
		} catch (Exception e) {
			br.close();
			return dbInvalidFile;
		}
		try {
			int cur_ver;
			if (str2value("T700") == db.sig) {
				cur_ver = str2value(current_engine_vers);
				// Accepted only when vers_require is at least the current engine version and
				// vers_unsuport is above it.
				if (db.vers_require >= cur_ver) {
					if (db.vers_unsuport > cur_ver) {
						ret = dbNoErr;
					} else {
						br.close();
						return dbNewerVersion;
					}
				} else {
					br.close();
					return dbOldVersion;
				}
			} else {
				br.close();
				return dbOldVersion;
			}

			if (filesize == 0) {
				if ((db.flags & 1) != 0) {
					ret = dbNoErr;
				} else {
					br.close();
					return dbNoPersonalize;
				}
			} else if (filesize == db.blockCount
					+ db.offset_table
					+ db.offset_media
					+ db.offset_rsrc)
			{
				ret = dbNoErr;
			} else {
				br.close();
				return dbInvalidFile;
			}
		} catch (Exception e) {
			br.close();
			return dbOldVersion;
		}
		br.close();
		return ret;
	}

	/**
	 * With create false it returns dbNotOpenReadOnly without touching the file. Otherwise it reads
	 * the header, applies the device XOR, sets flag bit 1 and writes the header back at offset 0.
	 */
	public int personalize(String path, boolean create)
	{
		if (!create) {
			return dbNotOpenReadOnly;
		}

		BookReader reader;
		ttvDotBookHeader db = new ttvDotBookHeader();
		reader = new BookReader(path, "rw");
		try {
			// read workblock
			int size = ttvDotBookHeader.getSize();
			byte[] buf = new byte[size];
			if (mFile.floaddata(reader, 0, size, buf) != 0) {
				reader.close();
				return dbNotOpen;
			}
			int offset = ttvDotBookHeader.getAddr_blockCount();
			int count = ttvDotBookHeader.getAddr_maxPage();

			// copy protect
			endecodeByUDID(
					buf,
					offset,
					count
			);

			db.set(buf);
			// This bit is what validate accepts when it is given a filesize of 0.
			db.flags = db.flags | 1;

			// create new workblock
			buf = db.toArray();

			// write workblock to disk
			reader.seek(0);
			reader.write(buf, 0, buf.length);
		} catch (Exception e) {
			reader.close();
			return dbNotOpenReadOnly;
		}
		reader.close();
		return dbNoErr;
	}
};
