/*
 * Wraps one sheet fetched from the MeCL engine. The constructor copies the scalar values from
 * dataInfo, then loads each kind of element in two passes. First it calls the engine with null
 * buffers to get a record count, then it fills buffers sized by a fixed stride per record and
 * wraps each record in an info object. The index getters return null instead of throwing. The
 * reference-image strings are fetched on first use and cached. Drawing, caption, font and CID
 * calls go straight to the engine without storing anything here.
 */
package jp.co.dalvozo.mecl;

/**
 * MeCL 総合情報クラス
 */

public class SheetInfo {
	/**
	 * The constructor only reads data when errorCode is positive, so any of these negative codes
	 * leaves the sheet empty.
	 */
	public static final int MECL_ERR_NO_MEMORY = -1;
	public static final int MECL_ERR_NO_DATA = -2;

	public static final int MECL_CERR_NO_SPACE = -100;
	public static final int MECL_CERR_INVALID_CONSTRUCTION = -101;
	public static final int MECL_CERR_INVALID_RUBYFMT = -102;
	public static final int MECL_CERR_INVALID_IMGSIZE = -103;
	public static final int MECL_CERR_INVALID_IMGFMT = -104;
	public static final int MECL_CERR_INVALID_IMGPUT = -105;
	public static final int MECL_CERR_INVALID_EXCMAIN = -106;
	public static final int MECL_CERR_COMMANDPROC = -107;
	public static final int MECL_CERR_FAILURE = -108;

	public static final int MECL_ERR_NO_PAGE_DATA = -3;

	/**
	 * Kept after construction because the text-number lookups, reference-image methods and drawing
	 * methods all call back into it.
	 */
	private MeCL engine = null;

	/**
	 * The constructor, the reference-image methods and the pixel methods all return early when
	 * this is zero or below.
	 */
	private int errorCode;

	/**
	 * These keep -1 (and mihirakiFlag keeps 0) when errorCode is zero or below, because the
	 * constructor returns before copying dataInfo.
	 */
	private int sheetNo = -1;
	private int topTextNo = -1;
	private int lastTextNo = -1;
	private int refIndex = -1;
	private int lastPageFlag = -1;
	private int mihirakiFlag = 0;


	/**
	 * Each array stays null when the engine reports no records or the second fill call returns
	 * zero or less. The getters treat a null array as empty.
	 */
	private SheetCharInfo[] charInfos = null;
	private int charCount = 0;

	private SheetLineInfo[] lineInfos = null;
	private int lineCount = 0;

	private SheetLineInfo[] frameLineInfos = null;
	private int frameLineCount = 0;

	private SheetRectInfo[] rectInfos = null;
	private int rectCount = 0;

	private SheetBgInfo[] charBgInfos = null;
	private int charBgCount = 0;

	private SheetBgInfo[] frameBgInfos = null;
	private int frameBgCount = 0;

	private SheetImgInfo[] imgInfos = null;
	private int imgCount = 0;

	private SheetGaijiInfo[] gaijiInfos = null;
	private int gaijiCount = 0;

	private SheetWPageInfo[] wPageInfos = null;
	private int wPageCount = 0;

	private SheetAudioInfo[] audioInfos = null;
	private int audioCount = 0;

	private SheetVideoInfo[] videoInfos = null;
	private int videoCount = 0;

	/**
	 * Holds three strings filled by loadRefStrings. Entry 0 goes to the image byte and count
	 * calls, entry 1 is the title and entry 2 is the caption.
	 */
	private String[] refStrings = null;

	// -------------------------------------------------------------------------------
	// dataInfo[]と同期
	public static final int DATA_INFO_CHAR_NO = 0;
	public static final int DATA_INFO_LINE_NO = 1;
	public static final int DATA_INFO_FRAME_LINE_NO = 2;
	public static final int DATA_INFO_RECT_NO = 3;
	public static final int DATA_INFO_CHAR_BG_NO = 4;
	public static final int DATA_INFO_FRAME_BG_NO = 5;
	public static final int DATA_INFO_IMG_NO = 6;
	public static final int DATA_INFO_GAIJI_NO = 7;
	public static final int DATA_INFO_WPAGE_NO = 8;
	public static final int DATA_INFO_SHEET_NO = 9;
	public static final int DATA_INFO_TOP_TEXT_NO = 10;
	public static final int DATA_INFO_LAST_TEXT_NO = 11;
	public static final int DATA_INFO_REF_INDEX = 12;
	public static final int DATA_INFO_LAST_PAGE_FLG_NO = 13;
	public static final int DATA_INFO_MIHIRAKI_FLG_NO = 14;
	/**
	 * Equals 15, one past the highest index. A dataInfo shorter than this makes the constructor
	 * throw ArrayIndexOutOfBoundsException when errorCode is positive.
	 */
	public static final int DATA_NUM_INFO_NUM = DATA_INFO_MIHIRAKI_FLG_NO + 1;
	// -------------------------------------------------------------------------------

	public SheetInfo(MeCL engine, int[] dataInfo, int errorCode) {
		// Engine and code are stored before the early return, so a failed sheet still reports its
		// code and the methods that only forward to the engine keep working.
		this.engine = engine;
		this.errorCode = errorCode;

		// 未取得の場合は情報を取らない
		if (errorCode <= 0) return;

		// These count fields are stored, but every count getter except getCharCount returns the
		// length of the array built below instead.
		this.charCount = dataInfo[DATA_INFO_CHAR_NO];
		this.lineCount = dataInfo[DATA_INFO_LINE_NO];
		this.frameLineCount = dataInfo[DATA_INFO_FRAME_LINE_NO];
		this.rectCount = dataInfo[DATA_INFO_RECT_NO];
		this.charBgCount = dataInfo[DATA_INFO_CHAR_BG_NO];
		this.frameBgCount = dataInfo[DATA_INFO_FRAME_BG_NO];
		this.imgCount = dataInfo[DATA_INFO_IMG_NO];
		this.gaijiCount = dataInfo[DATA_INFO_GAIJI_NO];
		this.wPageCount = dataInfo[DATA_INFO_WPAGE_NO];

		this.sheetNo = dataInfo[DATA_INFO_SHEET_NO];
		this.topTextNo = dataInfo[DATA_INFO_TOP_TEXT_NO];
		this.lastTextNo = dataInfo[DATA_INFO_LAST_TEXT_NO];
		this.refIndex = dataInfo[DATA_INFO_REF_INDEX];
		this.lastPageFlag = dataInfo[DATA_INFO_LAST_PAGE_FLG_NO];
		this.mihirakiFlag = dataInfo[DATA_INFO_MIHIRAKI_FLG_NO];



		int count = 0;

		// 文字情報
		count = engine.getCharData(-1, null);
		// Character records are 21 ints each. For 3 characters the buffer holds 63 ints, and
		// record i starts at i*21, so the third starts at 42. The count from the first call also
		// sizes the array.
		if (count > 0) {
			int n = 21 * count;
			int[] buffer = new int[n];
			if (engine.getCharData(-1, buffer) > 0) {
				charInfos = new SheetCharInfo[count];
				n = 21;
				for (int i = 0; i < count; i++) {
					charInfos[i] = new SheetCharInfo(buffer, i * n);
				}
			}
		}

		
		// 画像情報
		count = engine.getImgData((int[])null, (String[])null);
		// Images use parallel buffers of 16 ints and 1 string per record, so record i reads ints
		// from i*16 and its string from index i. isMihiraki() already works here because
		// mihirakiFlag was copied above.
		if (count > 0) {
			int n = 16 * count;
			int[] buffer1 = new int[n];
			n = 1 * count; // 要素毎の文字格納最大数
			String[] buffer2 = new String[n];
			if (engine.getImgData(buffer1, buffer2) > 0) {
				imgInfos = new SheetImgInfo[count];
				n = 16;
				int m = 1;
				for (int i = 0; i < count; i++) {
					imgInfos[i] = new SheetImgInfo(engine, isMihiraki(), i, buffer1, i * n, buffer2, i * m);
				}
			}
		}


		// 線情報
		count = engine.getLineData(-1, null);
		// Line records are 9 ints each, so record 4 starts at offset 36.
		if (count > 0) {
			int n = 9 * count;
			int[] buffer = new int[n];
			if (engine.getLineData(-1, buffer) > 0) {
				lineInfos = new SheetLineInfo[count];
				n = 9;
				for (int i = 0; i < count; i++) {
					lineInfos[i] = new SheetLineInfo(buffer, i * n);
				}
			}
		}
		
		// 罫線情報
		count = engine.getFrameLineData(null);
		// Frame lines share the 9-int layout and the SheetLineInfo type with lines, but the engine
		// calls take no leading -1 argument.
		if (count > 0) {
			int n = 9 * count;
			int[] buffer = new int[n];
			if (engine.getFrameLineData(buffer) > 0) {
				frameLineInfos = new SheetLineInfo[count];
				n = 9;
				for (int i = 0; i < count; i++) {
					frameLineInfos[i] = new SheetLineInfo(buffer, i * n);
				}
			}
		}



		// 四角情報
		count = engine.getRectData(-1, null);
		// Rectangle records are 18 ints each. Two rectangles need 36 ints, and the second starts
		// at 18.
		if (count > 0) {
			int n = 18 * count;
			int[] buffer = new int[n];
			if (engine.getRectData(-1, buffer) > 0) {
				rectInfos = new SheetRectInfo[count];
				n = 18;
				for (int i = 0; i < count; i++) {
					rectInfos[i] = new SheetRectInfo(buffer, i * n);
				}
			}
		}

		// 文字背景情報
		count = engine.getCharBgData(-1, null);
		// Character backgrounds and frame backgrounds both use the 15-int SheetBgInfo layout.
		if (count > 0) {
			int n = 15 * count;
			int[] buffer = new int[n];
			if (engine.getCharBgData(-1, buffer) > 0) {
				charBgInfos = new SheetBgInfo[count];
				n = 15;
				for (int i = 0; i < count; i++) {
					charBgInfos[i] = new SheetBgInfo(buffer, i * n);
				}
			}
		}
		
		// 罫線背景情報
		count = engine.getFrameBgData(null);
		if (count > 0) {
			int n = 15 * count;
			int[] buffer = new int[n];
			if (engine.getFrameBgData(buffer) > 0) {
				frameBgInfos = new SheetBgInfo[count];
				n = 15;
				for (int i = 0; i < count; i++) {
					frameBgInfos[i] = new SheetBgInfo(buffer, i * n);
				}
			}
		}


		// 外字情報
		count = engine.getGaijiData(-1, null, null);
		// Gaiji records have 8 ints and 1 string each. The engine is passed on to each record, as
		// it is for images.
		if (count > 0) {
			int n = 8 * count;
			int[] buffer1 = new int[n];
			n = 1 * count; // 要素毎の文字格納最大数
			String[] buffer2 = new String[n];
			if (engine.getGaijiData(-1, buffer1, buffer2) > 0) {
				gaijiInfos = new SheetGaijiInfo[count];
				n = 8;
				int m = 1;
				for (int i = 0; i < count; i++) {
					gaijiInfos[i] = new SheetGaijiInfo(engine, buffer1, i * n, buffer2, i * m);
				}
			}
		}


		// wPage情報
		count = engine.getWPageData(null, null);
		// Virtual pages have 1 int and 2 strings per record, so record 2 reads int 2 and strings 4
		// and 5.
		if (count > 0) {
			int n = 1 * count;
			int[] buffer1 = new int[n];
			n = 2 * count; // 要素毎の文字格納最大数
			String[] buffer2 = new String[n];
			if (engine.getWPageData(buffer1, buffer2) > 0) {
				wPageInfos = new SheetWPageInfo[count];
				n = 1;
				int m = 2;
				for (int i = 0; i < count; i++) {
					wPageInfos[i] = new SheetWPageInfo(buffer1, i * n, buffer2, i * m);
				}
			}
		}
		
		// 音声埋込み情報
		count = engine.getAudioData((int[])null, (String[])null);
		// Audio records have 8 ints and 1 string each. The count getter reports zero when this
		// block leaves audioInfos null.
		if (count > 0) {
			int n = 8 * count;
			int[] buffer1 = new int[n];
			n = 1 * count; // 要素毎の文字格納最大数
			String[] buffer2 = new String[n];
			if (engine.getAudioData(buffer1, buffer2) > 0) {
				audioInfos = new SheetAudioInfo[count];
				n = 8;
				int m = 1;
				for (int i = 0; i < count; i++) {
					audioInfos[i] = new SheetAudioInfo(buffer1, i * n, buffer2, i * m);
				}
			}
		}


		// 動画埋込み情報
		count = engine.getVideoData((int[])null, (String[])null);
		// Video records have 11 ints and 2 strings each, so record i reads ints from i*11 and
		// strings at 2i and 2i+1.
		if (count > 0) {
			int n = 11 * count;
			int[] buffer1 = new int[n];
			n = 2 * count; // 要素毎の文字格納最大数
			String[] buffer2 = new String[n];
			if (engine.getVideoData(buffer1, buffer2) > 0) {
				videoInfos = new SheetVideoInfo[count];
				n = 11;
				int m = 2;
				for (int i = 0; i < count; i++) {
					videoInfos[i] = new SheetVideoInfo(buffer1, i * n, buffer2, i * m);
				}
			}
		}

	}

	/**
	 * Only the first call asks the engine; later calls reuse the cached array. The callers check
	 * errorCode first, so this never runs for a failed sheet.
	 */
	private void loadRefStrings() {
		if (refStrings == null) {
			refStrings = new String[3];
			engine.getRefImageStrings(engine.getHandle(), refIndex, refStrings);
		}
	}

	/** 取得エラーコード 
	 * @return エラーコード
	 */
	public int getErrorCode() { return errorCode; }

	/** 文字列要素数 
	 * @return 文字列要素数
	 */
	public int getCharCount() { return charCount; }
	
	/** 文字列情報 
	 * @param index インデックス
	 * @return 文字列情報
	 */
	public SheetCharInfo getCharInfo(int index) {
		// Out-of-range or negative indexes return null. Note that getCharCount returns the count
		// copied from dataInfo, not charInfos.length, so it can be positive while this still
		// returns null.
		SheetCharInfo info = null;
		if (charInfos != null) {
			if (index >= 0 && index < charInfos.length) {
				info = charInfos[index];
			}
		}
		return info;
	}

	/** 文字列情報を取り出す 
	 * @param textNo MeCL で採番された文字シーケンス番号
	 * @return 文字列情報
	 */
	public SheetCharInfo getCharInfoByTextNo(int textNo) {
		SheetCharInfo charInfo = null;

		// Asks the engine afresh on every call and builds a new SheetCharInfo from offset 0. It
		// neither checks errorCode nor searches charInfos.
		int[] buffer = engine.getCharDataByTextNo(textNo);
		if (buffer != null) {
			charInfo = new SheetCharInfo(buffer, 0);
		}

		return charInfo;
	}
	
	/** 線情報要素数 
	 * @return 要素数
	 */
	public int getLineCount() { return (lineInfos != null) ? lineInfos.length : 0; }
	
	/** 線情報 
	 * @param index インデックス
	 * @return 線情報
	 */
	public SheetLineInfo getLineInfo(int index) {
		SheetLineInfo info = null;
		if (lineInfos != null) {
			if (index >= 0 && index < lineInfos.length) {
				info = lineInfos[index];
			}
		}
		return info;
	}
	
	/** 罫線情報要素数 
	 * @return 要素数
	 */
	public int getFrameLineCount() { return (frameLineInfos != null) ? frameLineInfos.length : 0; }
	
	/** 罫線情報 
	 * @param index インデックス
	 * @return 罫線情報
	 */
	public SheetLineInfo getFrameLineInfo(int index) {
		SheetLineInfo info = null;
		if (frameLineInfos != null) {
			if (index >= 0 && index < frameLineInfos.length) {
				info = frameLineInfos[index];
			}
		}
		return info;
	}

	/** 四角情報要素数
	 * @return 要素数
	 */
	public int getRectCount() { return (rectInfos != null) ? rectInfos.length : 0; }

	/** 四角情報
	 * @param index インデックス
	 * @return 四角情報
	 */
	public SheetRectInfo getRectInfo(int index) {
		SheetRectInfo info = null;
		if (rectInfos != null) {
			if (index >= 0 && index < rectInfos.length) {
				info = rectInfos[index];
			}
		}
		return info;
	}

	/** 文字背景要素数
	 * @return 要素数
	 */
	public int getCharBgCount() { return (charBgInfos != null) ? charBgInfos.length : 0; }

	/** 文字背景情報
	 * @param index インデックス
	 * @return 文字背景情報
	 */
	public SheetBgInfo getCharBgInfo(int index) {
		SheetBgInfo info = null;
		if (charBgInfos != null) {
			if (index >= 0 && index < charBgInfos.length) {
				info = charBgInfos[index];
			}
		}
		return info;
	}
	
	/** 罫線背景要素数
	 * @return 要素数
	 */
	public int getFrameBgCount() { return (frameBgInfos != null) ? frameBgInfos.length : 0; }

	/** 罫線背景情報
	 * @param index インデックス
	 * @return 罫線背景情報
	 */
	public SheetBgInfo getFrameBgInfo(int index) {
		SheetBgInfo info = null;
		if (frameBgInfos != null) {
			if (index >= 0 && index < frameBgInfos.length) {
				info = frameBgInfos[index];
			}
		}
		return info;
	}
	
	/** 画像情報要素数 
	 * @return 要素数
	 */
	public int getImgCount() { return (imgInfos != null) ? imgInfos.length : 0; }
	
	/** 画像情報
	 * @param index インデックス
	 * @return 画像情報 
	 */
	public SheetImgInfo getImgInfo(int index) {
		SheetImgInfo info = null;
		if (imgInfos != null) {
			if (index >= 0 && index < imgInfos.length) {
				info = imgInfos[index];
			}
		}
		return info;
	}
	
	/** 外字情報要素数 
	 * @return 要素数
	 */
	public int getGaijiCount() { return (gaijiInfos != null) ? gaijiInfos.length : 0; }
	
	/** 外字情報 
	 * @param index インデックス
	 * @return 外字情報
	 */
	public SheetGaijiInfo getGaijiInfo(int index) {
		SheetGaijiInfo info = null;
		if (gaijiInfos != null) {
			if (index >= 0 && index < gaijiInfos.length) {
				info = gaijiInfos[index];
			}
		}
		return info;
	}
	
	/** 文字シーケンス番号から外字情報を取り出す 
	 * @param textNo 文字シーケンス番号
	 * @return 外字情報
	 */
	public SheetGaijiInfo getGaijiInfoByTextNo(int textNo) {
		// Linear scan that returns the first loaded gaiji whose text number matches. It returns
		// null when nothing matches or no gaiji were loaded.
		if (gaijiInfos != null) {
			for (int i = 0; i < gaijiInfos.length; i += 1) {
				if (gaijiInfos[i] != null) {
					if (gaijiInfos[i].getTextNo() == textNo) {
						return gaijiInfos[i];
					}
				}
			}
		}
		return null;
	}
	
	/** 仮想ページ情報要素数 
	 * @return 要素数
	 */
	public int getWPageCount() { return (wPageInfos != null) ? wPageInfos.length : 0; }
	
	/** 仮想ページ情報
	 * @param index インデックス
	 * @return 仮想ページ情報
	 */
	public SheetWPageInfo getWPageInfo(int index) {
		SheetWPageInfo info = null;
		if (wPageInfos != null) {
			if (index >= 0 && index < wPageInfos.length) {
				info = wPageInfos[index];
			}
		}
		return info;
	}
	
	/** 音声埋込み情報数を取得する
	 * 
	 * @return 音声情報数
	 */
	public int getAudioCount() {
		// Zero both when the sheet had no audio and when filling the buffers failed.
		int count = 0;
		
		if (audioInfos != null) {
			count = audioInfos.length;
		}
		
		return count;
	}
	
	/** 音声埋込み情報を取得する
	 * 
	 * @param index インデックス
	 * @return 音声情報
	 */
	public SheetAudioInfo getAudioInfo(int index) {
		SheetAudioInfo info = null;
		
		if (audioInfos != null) {
			if (index >= 0 && index < audioInfos.length) {
				info = audioInfos[index];
			}
		}
		
		return info;
	}
	
	/** 動画埋込み情報数を取得する
	 * 
	 * @return 動画情報数
	 */
	public int getVideoCount() {
		int count = 0;

		if (videoInfos != null) {
			count = videoInfos.length;
		}
	
		return count;
	}
	
	/** 動画埋込み情報を取得する
	 * 
	 * @param index インデックス
	 * @return 動画情報
	 */
	public SheetVideoInfo getVideoInfo(int index) {
		SheetVideoInfo info = null;
		
		if (videoInfos != null) {
			if (index >= 0 && index < videoInfos.length) {
				info = videoInfos[index];
			}
		}
		
		return info;
	}
	
	/** 見開きフラグ 
	 * @return mihirakiFlag 見開きフラグ
	 */
	public boolean isMihiraki() { return (mihirakiFlag != 0); }

	/** 中央寄せ表示するか
	 * <br> 見開きの画像のみのシートで、全画像の配置が中央寄せに適する場合 true
	 * @return 中央寄せ表示する場合 true
	 */
	public boolean isDisplayCentered() {
		// True only when the spread flag is set, the sheet holds images and nothing else, and
		// every image has a spread position other than 1 and a fit mode of 1, 2 or 3. One image
		// with fit mode 0 makes the result false.
		if (!isMihiraki()) return false;
		if (!isImageOnlySheet()) return false;

		int imgCount = getImgCount();
		for (int i = 0; i < imgCount; i++) {
			SheetImgInfo imgInfo = getImgInfo(i);
			// getImgInfo cannot return null here, because isImageOnlySheet has guaranteed imgInfos
			// is non-null and i stays below its length.
			if (imgInfo.getSpreadPos() == 1) return false;
			int fitmode = imgInfo.getFitmode();
			if (fitmode != 1 && fitmode != 2 && fitmode != 3) return false;
		}
		return true;
	}

	/** 画像のみのシートか
	 * @return 画像以外の要素が無く、画像が1つ以上ある場合 true
	 */
	public boolean isImageOnlySheet() {
		// Any non-empty non-image array rules the sheet out. A sheet with nothing at all reaches
		// the last check and returns false.
		if (charInfos != null && charInfos.length > 0) return false;
		if (lineInfos != null && lineInfos.length > 0) return false;
		if (frameLineInfos != null && frameLineInfos.length > 0) return false;
		if (rectInfos != null && rectInfos.length > 0) return false;
		if (charBgInfos != null && charBgInfos.length > 0) return false;
		if (frameBgInfos != null && frameBgInfos.length > 0) return false;
		if (gaijiInfos != null && gaijiInfos.length > 0) return false;
		if (wPageInfos != null && wPageInfos.length > 0) return false;
		if (audioInfos != null && audioInfos.length > 0) return false;
		if (videoInfos != null && videoInfos.length > 0) return false;
		return imgInfos != null && imgInfos.length != 0;
	}

	/** 表示シーケンス番号 
	 * @return sheetNo 表示シーケンス番号
	 */
	public int getSheetNo() { return sheetNo; }

	/** 表示シーケンスの最初の文字のシーケンス番号 
	 * @return topTextNo 表示シーケンスの最初の文字のシーケンス番号
	 */
	public int getTopTextNo() { return topTextNo; }

	/** 表示シーケンスの最後の文字のシーケンス番号
	 * @return lastTextNo 表示シーケンスの最後の文字のシーケンス番号
	 */
	public int getLastTextNo() { return lastTextNo; }

	/** リフローREFENCEタグのインデックス 
	 * @return refIndex リフローREFENCEタグのインデックス
	 */
	public int getRefIndex() { return refIndex; }

	/** 最終ページかフラグ 
	 * @return lastPageFlag 最終ページかフラグ
	 */
	public boolean isLastPage() { return (lastPageFlag != 0); }
	
	/** リフローREFENCEタグ(<IMG>)の画像 
	 * <br> エラーがあった場合 null
	 * @return byte形式画像データ
	 */
	public byte[] getRefImageBytes() {
		if (errorCode <= 0) return null;
		loadRefStrings(); // 画像情報を取得
		// Passes 0 and 0 as the last two arguments, whereas getRefGroupImageBytes passes 3 and a
		// page number for the same file name.
		return engine.getImageBytes(engine.getHandle(), refStrings[0], 0, 0);
	}

	/** リフローREFENCEタグ(<IMG>)のタイトル
	 * <br> エラーがあった場合 null
	 * @return title文字列
	 */
	public String getRefImageTitle() {
		if (errorCode <= 0) return null;
		loadRefStrings(); // 画像情報を取得
		// May be null when the engine left this entry unfilled, as the array is created with null
		// entries.
		return refStrings[1];
	}

	/** リフローREFENCEタグ(<IMG>)のキャプション
	 * <br> エラーがあった場合 null
	 * @return キャプション文字列
	 */
	public String getRefImageCaption() {
		if (errorCode <= 0) return null;
		loadRefStrings(); // 画像情報を取得
		return refStrings[2];
	}


	/** リフローREFENCEタグ(<IMG>)に指定されている画像ファイルのページ数を取得
	 * @return ページ数
	 */
	public int getRefGroupImageCount() {
		// Returns 0 rather than null for a failed sheet, since the result is an int.
		if (errorCode <= 0) return 0;
		loadRefStrings(); // 画像情報を取得
		return engine.getImageCount(engine.getHandle(), refStrings[0]);
	}


	/** リフローREFENCEタグ(<IMG>)に指定されている画像ファイルの1ページの画像を取得
	 * <br> エラーがあった場合 null を返す
	 * @param page ページ数
	 */
	public byte[] getRefGroupImageBytes(int page) {
		if (errorCode <= 0) return null;
		loadRefStrings(); // 画像情報を取得
		// The page number is handed to the engine unchecked. Its valid range can be found from
		// getRefGroupImageCount.
		return engine.getImageBytes(engine.getHandle(), refStrings[0], 3, page);
	}


	public void getCaptionPixels(int[] pixels, int flags) {
		// Draws through the engine into the caller's buffer. No errorCode or buffer-size check is
		// made here, unlike getPixels.
		engine.drawCaption(pixels, flags);
	}

	public int getCaptionHeight(int flags) {
		return engine.getCaptionHeight(flags);
	}

	public void getPixels(int[] pixels) {
		// Draws the full sheet. The crop equals the engine's sheet size, the offsets are 0,
		// drawCharsPercentage is 1.0f and no range colours are used. The size check in the
		// overload still applies.
		getPixels(pixels, engine.getSheetWidth(), engine.getSheetHeight(), 0, 0, 1.0f, null, false);
	}

	@Deprecated
	public int[] getPixels(RangeColor[] rangeColors, boolean drawOutside) {
		int[] pixels = null;

		// Returns null for a failed sheet. Otherwise it allocates width*height ints itself, so a
		// 600 by 800 sheet gives 480,000 ints, and passes 0 for the crop size and offsets.
		if (errorCode <= 0) return pixels; // 取得エラーの場合
		
		pixels = new int[engine.getSheetWidth() * engine.getSheetHeight()];
		engine.drawSheet(pixels, 0, 0, 0, 0, 1.0f, rangeColors, drawOutside);
		return pixels;
	}

	public void getPixels(int[] pixels, int cropWidth, int cropHeight, int offsetX, int offsetY,
			float drawCharsPercentage, RangeColor[] rangeColors, boolean drawOutside) {

		if (errorCode <= 0) return; // 取得エラーの場合
		// Returns without drawing when the buffer is too small. A 100 by 200 crop needs at least
		// 20,000 ints, and the product is computed as an int.
		if (pixels.length < (cropWidth * cropHeight)) return; // バッファ不足
		engine.drawSheet(pixels, cropWidth, cropHeight, offsetX, offsetY, drawCharsPercentage, rangeColors, drawOutside);
	}

	
	/** 使用されているフォント番号の一覧を取得する
	 * @param usedFontNoList [out] フォント番号の格納先
	 */
	public int getUsedFontNoList(int[] usedFontNoList) {
		// Forwards the caller's output array to the engine and returns its result unchanged,
		// without checking errorCode.
		return engine.getUsedFontNoList(usedFontNoList);
	}

	/** 文字シーケンス番号の文字のCIDを取得する
	 * @param textNo 文字シーケンス番号
	 */
	public int getSheetCharCID(int textNo) {
		// Goes to the engine by text number alone, so it does not depend on the records loaded by
		// the constructor.
		return engine.getCharCID(textNo);
	}
}
