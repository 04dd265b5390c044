/*
 * Holds the viewer's shared reading state in static fields and routes each call to whichever of
 * two book engines is loaded: the legacy wrapper in dotbook or the new-format book in notbook.
 * initDotbook tries the new format first and falls back to the legacy one. reflowDotbook then lays
 * out pages, and the draw methods render a page into one of three cached bitmaps whose contents
 * drawPages_state records. Reading position, bookmarks, font scale, direction and binding go to
 * the "LunaViewer_Pref" shared preferences, and back/forward history goes to a private file, all
 * through currentActivity, which must be set first. A position is packed into a long: content
 * offset in the high 32 bits, comic page number in the low 32.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import app.util.CommonUtils;
import jp.co.gartevex.ttt.core7.metalayer.TTTMetaLayer;
import jp.co.gartevex.ttt.core7.ns.js.DrawPageBitmapState;
import jp.co.gartevex.ttt.luna.exception.LunaIncorrectCP_MASTER_KEY_Exception;
import jp.co.gartevex.ttt.luna.exception.LunaInvalidTTTException;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;

/**
 * Every member except getViewerLevel and setViewerLevel is static, so all callers read and change
 * one shared state.
 */
public class DataStore {

	private static Tlog log = new Tlog("DataStore");

	public static final int	LONGLEN =480;
	public static final int	SHORTLEN = 320;
	public static final float	MAXIMAGESIZE = 1600;
	public static final float DEFIMAGESIZE = LONGLEN;

	public static final boolean	SHUEI_RESOURCE = false;
	public static final String	IPAFONTPATH = Environment.getExternalStorageDirectory() +"/T-Time_Touch/Fonts";
	public static final String	SHUEIFONTPATH = Environment.getExternalStorageDirectory() +"/T-Time_Touch/Fonts";

	/**
	 * baseFilename prefixes the per-book preference keys and the history file name; for "book"
	 * they are "book.last_access_page", "book.BM", "book.kumi_direction" and
	 * "book_back_page_state.bps". currentFilename is the path that the init methods open.
	 */
	public static String currentFilename = null;
	public static String curContentsName = null;
	public static String baseFilename = null;
	
	/**
	 * The dispatch methods test dotbook before notbook, so when both are set the legacy engine is
	 * used.
	 */
	public static   LegacyDotBookThinWrapper		dotbook = null;
	public static NewDotBook notbook = null;

	/**
	 * Portrait 320x480 defaults, kept until setViewSize supplies the real screen size.
	 */
	public static int screen_width = SHORTLEN;
	public static int screen_height = LONGLEN;
	public static int page_width =SHORTLEN;
	public static int page_height = LONGLEN;
	/**
	 * For a legacy book this is a page index inside the current part; for a new-format book it is
	 * the page number itself.
	 */
	public static int current_page = 0;
	public static int verticalText = 1;
	/**
	 * isLandscape overwrites this with 0 or 2, so a value of 1 only lasts until that method is
	 * next called.
	 */
	public static int viewmode = 0; //0:縦 1:ズーム・横 2:見開き
	public static int bmpPage = -1;
	
	/**
	 * Replaced from preferences by getFontSize, which defaults to 2 when nothing is saved.
	 */
	public static float fontsize = 1;
	public static float maxScale = 5;
	public static float pageScale = 1.0F;

	public static boolean autoComicmodeConfigration = true;
	public static boolean comicmode = false;
	public static boolean forceMihirakiOnLandscape = false;
	public static final int MODE_PORTRAIT = 0;
	public static final int MODE_ZOOMPORTRAIT = MODE_PORTRAIT + 1;  //1
	public static final int MODE_LANDSCAPE = MODE_PORTRAIT + 2;  //2
	public static int	fontMode = MODE_LANDSCAPE;
	public static boolean spread = false;

	/* Variables for TAP operation */
	public static boolean swipeDirectionIsX = false; // スワイプ操作の基準軸は縦横どちらか?
	/**
	 * Scroll position of the bitmap; isScrollBmp treats any non-zero coordinate as scrolled, and
	 * initScrollBmpInfo resets both to 0.
	 */
	public static float prevX,prevY;

	public static float prevRatio;
	/**
	 * Last scale passed to the stocked-image drawing methods.
	 */
	public static float prevScale = 1;

	/**
	 * Source of the shared preferences, private files and window manager; every method that
	 * persists state or measures the display dereferences it.
	 */
	public static Activity currentActivity = null;

	/**
	 * キャッシュされた描画ページ
	 */
	public static Bitmap[] drawBitmaps = new Bitmap[3];
	public final static int stockedBitmapScaleOnLandscape = 2;
	public static DrawPageBitmapState[] drawPages_state = new DrawPageBitmapState[3];
	public static Bitmap stockedBitmap = null;
	/**
	 * History of packed positions with room for 11 entries; -1 marks an empty slot, and
	 * backPagesPos indexes the current entry.
	 */
	public static long[] backPages = new long[] {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,};
	public static int backPagesPos = 0;
	private final static  String TYPE_OF_BOOK = "BOOK";

	/**
	 * Heap still obtainable: the VM limit minus the memory in use (total minus free). With a 256
	 * MB limit, 100 MB total and 20 MB free, this returns 176 MB.
	 */
	public static long getAvailableHeapMemory(){
		Runtime rt = Runtime.getRuntime();
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	public static int getAvailableStockImageSize(){
		return 0;
	}

/** スレッド制御系 ***/ /*********************************************************************************/
	public static boolean bstartThread		= false;		//描画スレッドの動作状態を表すflg
	public static boolean bstopThread		= false;		//描画スレッドの停止flg
	public static boolean bcancelThread	= false;		//描画処理のキャンセルflg
	public static boolean needNewdotbook= false;
	/**
	 * Set by initDotbook and cleared by uninitiatedDotBook or a failed reflow; isInitiatedDotBook
	 * adds further checks before reporting true.
	 */
	private static boolean dotBookIsInitiated = false;	//initDotBookを通過しているかどうか？
	public static boolean isDotBookContent = false;		//.bookコンテンツかどうか？
	/**
	 * Consumed once: reflowLDotbook runs the pre-analysis and then clears this flag.
	 */
	public static boolean requestPreAnalyze           = false;
	/**
	 * Low 32 bits of the packed position; convertOffset writes it and getOffset reads it.
	 */
	public static int     pageNumber_ComicMode        = 0;
	
	/**
	 * Three layers matching the three bitmap slots, recreated by initBitmaps; setCurrentMetaLayer
	 * picks one.
	 */
	static TTTMetaLayer[]	metaLayers		= new TTTMetaLayer[3];
	public static TTTMetaLayer	currentMetaLayer	= null;
	public static int		currentMetaLayerIndex	= -1;	
	
	
    // 基準点からのoffsetを返す
	public static int convertBasePointerToOffset(int basePointer)
	{
		try{
			return dotbook.mStringBasePointers[basePointer];
		}catch (Exception e) {
			return 0;
		}
	}
	
    // offsetの基準点を返す
	public static int convertOffsetToBasePointer(int offset)
	{
		try{
			return dotbook.mByteBasePointers[offset];
		}catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Shifts a body-relative offset to an absolute one; with tgBody.start at 200, offset 15
	 * becomes 215. Returns -1 unless a legacy book is loaded and initialised.
	 */
	public static int convertInBodyOffsetToAbsOffset(int offset){
		if(dotbook != null &&  DataStore.isInitiatedDotBook()) 
		{
			return offset + dotbook.tgBody.start;
		}
		return -1;
	}


/** 縦書き横書きのバインディグ ***/ /*********************************************************************************/
	public static int getContentsPageOffset()
	{
		if(dotbook != null)
		{
			// A new-format book has no index page, so the fallback is 0.
			return dotbook.indexpageOffset();
		}
		return 0;
	}

	/**
	 * Writes to the loaded legacy book's userVerticalText when there is one, otherwise to
	 * verticalText; isNextL2R reads from the same place. true maps to 1 and false to 0.
	 */
	public static void setIsNextL2R(boolean nextL2R)
	{
		if(dotbook != null)
			dotbook.userVerticalText = nextL2R==true?1:0;
		else
			verticalText = nextL2R==true?1:0;
	}

	public static boolean isNextL2R() 
	{
		if(dotbook != null)
			return dotbook.userVerticalText == 1 ? true : false;
		else
			return verticalText == 1 ? true : false;
	}

	/**
	 * Returns -1 until the legacy book's reflow has finished, and for a new-format book whose
	 * bookhead is still null. drawLDotbook, drawNDotbook and isLastPage use this value as the page
	 * limit.
	 */
	public static int getMaxPage() {
		if(dotbook != null)
		{
			if(!dotbook.reflowDone)
				return -1;
			return dotbook.pagestartsCount;
		}
		if(notbook != null && notbook.bookhead != null)
			return notbook.pageCount();
		return -1;
	}

	/*********************************************************************/
	public static boolean getBookBinding() {
		// True when the legacy book's stroke is 0; as a side effect verticalText is overwritten
		// through getDotBookDefaultStroke.
		return (getDotBookDefaultStroke()== 0) ? true : false;
	}

	/**
	 * The stroke defaults to 1 unless dotbook, dip and prop are all present. Either way the result
	 * is also written to verticalText, so this call changes the global direction.
	 */
	public static int getDotBookDefaultStroke() {
		int stroke = 1;
		if(dotbook != null && dotbook.dip != null && dotbook.dip.prop != null)
			stroke = dotbook.dip.prop.stroke;
		verticalText = stroke;
		return stroke;
	}

	/**
	 * Unpacks a value from getOffset. 0x0000000500000003 sets pageNumber_ComicMode to 3 and
	 * returns 5.
	 */
	public static int convertOffset(long offset)
	{
		pageNumber_ComicMode = (int) (offset & 0xffffffffL);
		return (int) ((offset>>32) & 0xffffffffL);
	}
	
	public static Bitmap drawPageOnBitmaps(Bitmap baseBitmap, int offset){
		drawDotbook(baseBitmap, offset, 0, 0);
		return baseBitmap;
	}

	public static void drawStockedImageEx(Canvas  canvas,int offset,float tx,float ty,float scale)
	{	
		// Nothing is drawn when neither engine is loaded.
		if(dotbook != null)
		{
			drawLStockedImageEx(canvas, offset,tx, ty, scale);
		}
		else if(notbook != null)
			drawNStockedImageEx(canvas, offset, tx, ty, scale);
	}

	public  static  void drawDotbook(Bitmap baseBitmap,int offset,int px,int py)
	{
		if(dotbook != null)
			drawLDotbook(baseBitmap, offset, px, py);
		else if(notbook != null)
			drawNDotbook(baseBitmap, offset, px, py);
	}

	public static void drawDotbookEx(Bitmap baseBitmap,int pageNum,float px,float py,float scale)
	{
		if(dotbook != null)
			drawLDotbookEx(baseBitmap,pageNum,px,py,scale);
		else{
			drawNDotbookEx(baseBitmap,pageNum,px,py,scale);
		}
	}

	/**
	 * A new-format book's page numbers need no mapping, so the input is returned unchanged.
	 */
	public static int findPage(int paramPageNum){
		if(dotbook == null)
			return paramPageNum;
		return dotbook.findPage(paramPageNum);
	}

	/*
	 * A new-format book (notbook) is one part whose pages are the book's pages, and its offsets
	 * are page numbers. In comic mode the reader turns the parts of a legacy book and the pages of
	 * a new-format one.
	 */
	public static int getCurrentPartIndex() {
		return dotbook != null ? dotbook.currentPartIndex : 0;
	}

	public static boolean isFirstPart() {
		// With no legacy book, isFirstPart and isLastPart are both true at the same time.
		return dotbook == null || dotbook.current_part.first;
	}

	public static boolean isLastPart() {
		return dotbook == null || dotbook.current_part.last;
	}

	public static int getPageOffset(int page) {
		return dotbook != null ? dotbook.getPageOffset(page) : page;
	}

	public static int getComicPageCount() {
		// For a legacy book, comic mode turns parts rather than pages, so the count is the number
		// of parts.
		return dotbook != null ? dotbook.partsList.list.size() : getMaxPage();
	}

	public static int getComicPageIndex() {
		return dotbook != null ? dotbook.currentPartIndex : current_page;
	}

	public static int getComicPageOffset(int comicPage) {
		// For a legacy book this is the start of part comicPage's chunk, and the index is not
		// range-checked.
		return dotbook != null ? dotbook.partsList.list.get(comicPage).chunk.start : comicPage;
	}

	/**
	 * A legacy comic in spread mode puts two pages on one screen with page 0 alone: pages 0, 1, 2,
	 * 3, 4 map to screens 0, 1, 1, 2, 2 by (current_page + 1) / 2.
	 */
	public static int getCurrentPage()
	{
		if(viewmode == 2 && comicmode && isDotBookContent)
			return (current_page + 1) / 2;
		return current_page;
	}

	public static int getCurrentPageStartOffset()
	{
		// Only valid with a legacy book loaded and current_page inside pagestarts.
		return dotbook.pagestarts[current_page].pen.chunk.start;
	}
	
	/**
	 * At the first page of a part this returns the part's start offset rather than the page
	 * chunk's start, so a synced position at the top of a part points at the part itself.
	 */
	public static int getCurrentPageStartOffsetForSyncOffset()
	{
		int ret = 0;
		if(dotbook == null)
			ret = current_page;
		else if(current_page == 0)
		{
			ret = dotbook.partsList.getStartOffset(dotbook.currentPartIndex );
		}
		else
			ret = dotbook.pagestarts[current_page].pen.chunk.start;
		return ret;
	}
	/**
	 * The value packed by getOffset: the page number for a new-format book, the centre offset of
	 * the current page for a legacy one, and -1 when nothing is loaded.
	 */
	public static int getCurrentOffset() 
	{
		if(dotbook == null)
			return notbook != null ? current_page : -1;
		return dotbook.pageCenterOffset(current_page);
	}
	/**
	 * When a next page exists, the end is one before that page's start; with the next page
	 * starting at 500, the result is 499. Otherwise it is the end of the chunk of the last page.
	 */
	public static int getCurrentPageEndOffset() 
	{
		return  current_page +1 > dotbook.pagestartsCount ?
					dotbook.pagestarts[dotbook.pagestartsCount-1].pen.chunk.end :
					dotbook.pagestarts[current_page +1].pen.chunk.start-1;
	}

	/**
	 * useOffset selects the point measured: -1 is the current page's start, -2 its centre, -3 the
	 * next page's start, and any other value is used as given. Returns 100 when no initialised
	 * legacy book is loaded.
	 */
	public static int getCurrentPercent(int useOffset)
	{
		if(dotbook != null &&  DataStore.isInitiatedDotBook()){
			zPage page = null;
			if(useOffset == -1)
			{
				page = dotbook.pagestarts[current_page];
				useOffset = page.pen.chunk.start;
			}
			else if(useOffset == -2) {
				useOffset = dotbook.pageCenterOffset(current_page);
			}
			else if(useOffset == -3){
				page = dotbook.pagestarts[current_page+1];
				useOffset = page.pen.chunk.start;
			}
 			// Offsets are first turned into base pointers so that the percentage runs on one
 			// scale. With a body of 10 to 111 and a position of 60, (60-10)/(111-10-1)*100 gives
 			// 50; the fraction is truncated.
 			int pos = convertOffsetToBasePointer(useOffset);
			int bodySt = convertOffsetToBasePointer(dotbook.tgBody.start);
			int bodyEd = convertOffsetToBasePointer(dotbook.tgBody.end);
			float tmp = ((float)(pos -bodySt)/(bodyEd -bodySt -1)) *100; 
			return ((int)tmp);
		}
		return 100;
	}

	public static int getHeaderSize()
	{
		if(dotbook != null &&  DataStore.isInitiatedDotBook()){
			return dotbook.tgBody.start;
		}
		return -1;
	}
	
	public static int getOffsetInBody()
	{
		if(DataStore.dotbook != null && DataStore.isInitiatedDotBook()){
			// The local typed LegacyDotBook shadows the static field. It reads the engine's own
			// currentPage rather than DataStore.current_page.
			LegacyDotBook		dotbook = DataStore.dotbook ;
			return dotbook.pagestarts[dotbook.currentPage].pen.chunk.start - dotbook.tgBody.start;
		}
		return -1;
	}
	public static int getBodySize()
	{
		if(dotbook != null &&  DataStore.isInitiatedDotBook()){
			return dotbook.tgBody.end - dotbook.tgBody.start;
		}
		return -1;
	}
	/**
	 * With parts [0..99] and [100..199] and the first part current, this returns 100. For the last
	 * part, or a part not found in the list, it returns the current chunk's end.
	 */
	public static int nextPartStartOffset()
	{
		int idx = dotbook.partsList.indexOf(dotbook.current_part);
		if(idx == -1 || idx >= dotbook.partsList.list.size()-1)
		{
			return dotbook.current_part.chunk.end;
		}
		return dotbook.partsList.list.get(idx+1).chunk.start; 
	}
	
	/**
	 * Returns one before the previous part's end; a previous end of 100 gives 99. For the first
	 * part, or a part not found, it returns the current part's start minus 1.
	 */
	public static int prevPartEndOffset()
	{
		int idx = dotbook.partsList.indexOf(dotbook.current_part);
		if(idx == -1 || idx == 0)
		{
			return dotbook.current_part.chunk.start-1;
		}
		return dotbook.partsList.list.get(idx -1).chunk.end-1; 
	}
	
	public static boolean isCurrentPart(int offset){
		return dotbook.isCurrentPart(offset);
	}
	
/** 制御系状態ベア ***/ /*********************************************************************************/
	public static void setStorePos(float x, float y) 
	{
		prevX = x;
		prevY = y;
	}

	public static boolean isScrollBmp()
	{
		return (prevX !=0 || prevY != 0);
	}
	public static void initScrollBmpInfo()
	{
		prevX = prevY = 0 ;
	}

	/**
	 * Does nothing while baseFilename is null, even when a key is given. Saves the packed position
	 * from getOffset together with the direction, 1 or 0, taken from isNextL2R.
	 */
	public static void setLastPage(String useKey) 
	{
		if(DataStore.baseFilename == null)
			return;
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		Editor editor = pref.edit();
		if(useKey == null)
		{
			useKey = DataStore.baseFilename + ".last_access_page";
			String directionKey = DataStore.baseFilename + ".kumi_direction" ;

			editor.putLong(useKey, DataStore.getOffset());
			editor.putInt(directionKey, DataStore.isNextL2R()==true ? 1:0);
			editor.commit();
		
		}else {
			// A supplied key must contain ".last_access_page": "abc.last_access_page" gives the
			// direction key "abc.kumi_direction". Without it, indexOf returns -1 and substring
			// throws StringIndexOutOfBoundsException.
			int stIndex = useKey.indexOf(".last_access_page");
			String baseKey = useKey.substring(0, stIndex);
			String directionKey = baseKey + ".kumi_direction";
			editor.putLong(useKey, DataStore.getOffset());
			editor.putInt(directionKey, DataStore.isNextL2R()==true ? 1:0);
			editor.commit();
		}
	}
	/**
	 * Reads the packed long, which defaults to 0, including when the read throws. convertOffset
	 * returns the content offset from the high word and leaves the comic page in
	 * pageNumber_ComicMode.
	 */
	public static int getLastPage(String useKey)
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		String key = (useKey == null) ? (DataStore.baseFilename + ".last_access_page") : useKey;
		long tmpLastPage = 0;
		int tmpPage = 0;
		try{
			tmpLastPage = pref.getLong(key, 0);
		}catch (Exception e) {
		}
		tmpPage = DataStore.convertOffset(tmpLastPage);
		return tmpPage;
	}
	
	public static void setBookMark(String useKey, long bookMark)
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		Editor editor = pref.edit();
		String key = (useKey == null) ? (DataStore.baseFilename + ".BM") : useKey;
		editor.putLong(key, bookMark);
		editor.commit();
	}
	
	public static long getBookMark(String useKey)
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		String key = (useKey == null) ? (DataStore.baseFilename + ".BM") : useKey;
		// -1 means no bookmark has been saved for this key.
		return pref.getLong(key, -1);
	}
	
	public static boolean isAvailableKumiKey(String useKey)
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		String key = (useKey == null) ? (DataStore.baseFilename + ".kumi_direction") : useKey;
		// A saved direction is always 0 or 1 from setLastPage, so the -1 default marks an unsaved
		// key.
		return pref.getInt(key, -1) != -1;
	}
	
	/**
	 * 組方向を保存する
	 * @param useKey 保存するキー
	 * @param kumiDirection 組方向
	 */
	public static void setKumiDirection(String useKey, int kumiDirection){
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		String key = (useKey == null) ? (DataStore.baseFilename + ".kumi_direction") : useKey;
		Editor ed = pref.edit();
		ed.putInt(key, kumiDirection);
		ed.commit();
	}
	public static int getKumiDirection(String useKey){
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		String key = (useKey == null) ? (DataStore.baseFilename + ".kumi_direction") : useKey;
		return pref.getInt(key, -1);
	}

	public static boolean isDownloadShuei() {
		if(dotbook == null)
			return true;		//未設定状態を返す
		// True when no legacy book is loaded, when the loaded one doesn't need the extra font, or
		// when UserFont finds the font file.
		return	 dotbook.needShueiFont == false || UserFont.isShueiFile(null);
	}

	public static void setCurrentPart(int parmPart)
	{

		// An out-of-range part index is ignored and the current part is left unchanged. A
		// new-format book has a single part.
		if(dotbook == null || parmPart < 0 || parmPart >= dotbook.partsList.list.size())
			return;
		// current_part and currentPartIndex are set together so that the other accessors keep
		// referring to the same part.
		dotbook.current_part = dotbook.partsList.list.get(parmPart);
		dotbook.currentPartIndex    = parmPart;
	}

	/**
	 * Screen Size設定
	 * @param width: スクリーンの横幅
	 * @param height: スクリーンの縦幅
	 */
	public static void setViewSize(int width, int height, boolean forceLandscapeOnTablet){
		screen_width = width;
		screen_height = height;

		// Called for its side effect: viewmode is reset to 0 or 2 before the tablet override is
		// applied.
		isLandscape();
		if(forceLandscapeOnTablet && viewmode == 2)
			viewmode = 1; //見開き非対応

		if (dotbook != null)
		{
			// This must follow the viewmode update, because getViewHeight depends on viewmode.
			dotbook.display = new Rect(0, 0, getViewWidth(), getViewHeight());
		}
	}

	/**
	 * この関数は、横かどうかしか判定しない
	 * 見開きON/OFFは別に設定すること
	 */
	public static boolean isLandscape()
	{
		if(screen_width > screen_height || forceMihirakiOnLandscape)
		{
			viewmode = 2;
			return true;
		}
		viewmode = 0;
		return false;
	}

	public static int getViewWidth()
	{
		return screen_width;
	}

	public static int getViewHeight()
	{
		if (viewmode == 1)
		{
			// In zoom mode the page keeps the screen's aspect ratio scaled to the screen width,
			// making it taller than the screen: an 800x480 screen gives 800*800/480 = 1333.
			return (int) ((float)screen_width * ((float)screen_width/(float)screen_height));
		} 
		return screen_height;
	}

	/*********************************************************************************/
	public static  void setCurrentPage(String baseName, int curPage) 
	{
		// baseName is not used; only the page index is stored.
		current_page = curPage;	
	}

	/**
	 * resources内のfontsからシステム用のフォントをロード
	 */
	public static void initFonts(boolean fromAssets)
	{
		UserFont.setShueiFromAssets(currentActivity, fromAssets);
		// When the fonts are not taken from the assets, the font file is also loaded.
		if(fromAssets == false)
			UserFont.setShueimFromFile(null);
	}

	/**
	 * 修衣フォントを取得し、成功すればフォントを差し替える
	 */
	public static int downloadFont(String fontName)
	{
		// 0 means success, and only then is the font reloaded from the file; any other result code
		// is passed back unchanged.
		int result = UserFont.downloadShueiFont(fontName);
		if(result == 0)
			UserFont.setShueimFromFile(null);
		return result;
	}

	public static void setBinding(int binding)
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		Editor editor = pref.edit();

		// Binding 0 stores the first of two fixed strings and any other value stores the second;
		// getBinding maps them back to 0 and 1.
		editor.putString("kumi_setting", (binding == 0) ? "\u6a2a\u66f8\u304d" : "\u7e26\u66f8\u304d");
		editor.commit();
	}
	

	public static int getBinding()
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		String kumiHouo = pref.getString("kumi_setting", "");

		// Any other stored value, including the empty default, leaves verticalText at -1, and this
		// method always overwrites verticalText.
		verticalText = -1;
		if("\u6a2a\u66f8\u304d".equals(kumiHouo))
			verticalText = 0;
		if("\u7e26\u66f8\u304d".equals(kumiHouo))
			verticalText = 1;
		return verticalText;
	}

	public static void decideComicMode()
	{
		// A new-format book keeps the comic mode that initNDotbook set.
		if(dotbook != null && autoComicmodeConfigration)
		{
			comicmode = dotbook.gessComicMode();
			dotbook.comicMode = comicmode;
		}
		else if(dotbook != null)
			dotbook.comicMode = comicmode;
		// A comic in spread mode on a phone drops to zoom mode 1 unless spread is forced.
		if(comicmode && viewmode == 2 && !isTabletDevice(7.0) && !forceMihirakiOnLandscape)
			viewmode = 1;
	}

	public static boolean setLinkColorBlack(boolean linkColorBlack) 
	{
		return dotbook.setLinkColorBlack(linkColorBlack);
	}
	
	/**
	 * デバイスがタブレットかスマフォかを判定する
	 * 画面サイズから計算された対角線の距離が6.7インチ以上ならタブレットと判定する。
	 */
	public static boolean isTabletDevice(double amountAngle) {
		if(DataStore.spread)
			return true;
		
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = currentActivity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		double x = metrics.widthPixels;
		double y = metrics.heightPixels;
		float dpi = (x >= y) ? metrics.xdpi : metrics.ydpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / dpi;
		return (screenInches >= 6.7F) ? true : false;
	}
	/*********************************************************************************/
	private static long cc= 0;
	
	/**
	* ビットマップページの描画を行う
	* @param baseBitmap 描画先bitmap
	* @param curPage 描画ページ
	* @param tx 描画X位置
	* @param ty 描画Y位置
	*/
	public static void drawLDotbook(Bitmap baseBitmap, int curPage, int tx, int ty)
	{
		try {
			if(!isDotbookReflowDone()){
				return;
			}

			if(curPage < 0)
				return;

			if(curPage >= getMaxPage())
				return;

			int viewWidth = getViewWidth();
			int viewHeight= getViewHeight() ;			//描画域の縦横幅を再設定

			Rect bounds = new Rect(0, 0, viewWidth, viewHeight);
			dotbook.setTransform(pageScale, tx, ty);
			dotbook.reflow(bounds);
			Canvas canvas = new Canvas(baseBitmap);

			current_page = curPage;
			long time1 = System.currentTimeMillis();
			dotbook.render(canvas, current_page); //描画
			// The meta layer takes the direction the pen ended with after rendering.
			dotbook.metaLayer.vertical = dotbook.pen.verticalText;
			long time2 = System.currentTimeMillis();
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("drawLDotbook(): "), log);
		}
	}

	/**
	* ビットマップページの描画を行う
	* @param baseBitmap 表示用bitmap(出力デバイスbitmap)
	* @param curPage 描画ページ
	* @param tx 描画X位置
	* @param ty 描画Y位置
	* @param scale 描画倍率
	*/
	public static void drawLDotbookEx(  Bitmap baseBitmap,	int curPage,	float tx,	float ty, float scale)
	{
		try
		{
			int viewWidth = (int)((float)getViewWidth() * scale);
			int viewHeight= (int)((float)getViewHeight()*scale) ;	//描画域の縦横幅を再設定
			Rect bounds = new Rect(0, 0, viewWidth, viewHeight);
			dotbook.setTransform(scale, -tx, -ty);
			dotbook.reflow(bounds);
			Canvas canvas = new Canvas(baseBitmap);
			long time1 = System.currentTimeMillis();
			dotbook.render(canvas, curPage); //描画
			long time2 = System.currentTimeMillis();
		}catch(Exception e){
			CommonUtils.logErrorMessage(e, new StringBuilder("drawDotbookEx(): "), log);
		}
	}
	

	public static void drawLStockedImageEx(  Canvas canvas,	int curPage,	float tx,	float ty, float scale)
	{
		// The transform is applied before the null check, so the meta layer follows the scroll
		// even when nothing is copied.
		dotbook.setTransform(scale, -tx, -ty); //メタレイヤ描画設定

		if(DataStore.stockedBitmap == null){
			log.e("stock error");
			return;
		}
		prevScale = scale;
		if(canvas != null)
		{
			PointF	part;						// 移動量
			part = new PointF(tx, ty);
			part.x = Math.abs(part.x/ scale);
			part.y = Math.abs(part.y/ scale);
			// Copies the window of the stocked bitmap that sits under the screen, magnified by
			// scale. tx -100, ty -50 and scale 2 on 480x800 give source (50,25)-(290,425) drawn
			// over (0,0)-(480,800).
			Rect src = new Rect((int)part.x,(int)part.y,
							(int)((float)screen_width/scale )+ (int)part.x,
							(int)((float)screen_height/scale)+ (int)part.y);
			Rect dst =  new Rect(0,0,screen_width,screen_height);
			canvas.drawBitmap(DataStore.stockedBitmap, src, dst, null);
		}
	}

	/*****************************************************************************************************/
	public static void drawNDotbook(Bitmap baseBitmap , int curPage, int tx, int ty)
	{
		try {
			if(curPage >= getMaxPage())
				return;
			
			if(curPage < 0)
				return;
			
			int viewWidth = getViewWidth();
			int viewHeight= getViewHeight() ;			//描画域の縦横幅を再設定

			Rect bounds = new Rect(0, 0, viewWidth, viewHeight);
			notbook.setTransform(pageScale, tx, ty);
			notbook.reflow(bounds);

			Canvas canvas = new Canvas(baseBitmap);
			long time1 = System.currentTimeMillis();
			notbook.render(canvas, curPage); //描画
			long time2 = System.currentTimeMillis();
		} catch (Exception e) {
			CommonUtils.logErrorMessage(e, new StringBuilder("drawNDotbook(): "), log);
		}
	}


	/**
	 * The new-format counterpart of drawLDotbookEx: bounds scaled, offset negated, no range check.
	 */
	public static void drawNDotbookEx(Bitmap baseBitmap ,
										int curPage,
										float tx,
										float ty,
										float scale)
	{
		try
		{
			int viewWidth = (int)((float)getViewWidth() * scale);
			int viewHeight= (int)((float)getViewHeight()*scale);	//描画域の縦横幅を再設定
			Rect bounds = new Rect(0, 0, viewWidth, viewHeight);
			notbook.setTransform(scale, -tx, -ty);
			notbook.reflow(bounds);

			Canvas canvas = new Canvas(baseBitmap);
			long time1 = System.currentTimeMillis();
			notbook.render(canvas, curPage); //描画
			long time2 = System.currentTimeMillis();
		}catch(Exception e){
			CommonUtils.logErrorMessage(e, new StringBuilder("drawDotbookEx(): "), log);
		}
	}


	public static void drawNStockedImageEx(  Canvas canvas,	int curPage,	float tx,	float ty, float scale)
	{
		// The new-format counterpart of drawLStockedImageEx, with the same source-rectangle
		// arithmetic.
		notbook.setTransform(scale, -tx, -ty);

		if(DataStore.stockedBitmap == null){
			log.e("stock error");
			return;
		}
		prevScale = scale;

		if(canvas != null)
		{
			PointF	part;						// 移動量
			part = new PointF(tx, ty);
			part.x = Math.abs(part.x/ scale);
			part.y = Math.abs(part.y/ scale);

			Rect src = new Rect((int)part.x,(int)part.y,
								(int)((float)screen_width/scale )+ (int)part.x,
								(int)((float)screen_height/scale)+ (int)part.y);
			Rect dst =  new Rect(0,0,screen_width,screen_height);
			canvas.drawBitmap(DataStore.stockedBitmap, src, dst, null);
		}
	}
	/*****************************************************************************************************/

	/**
	 * リフローを行い、結果を返す
	 */
	public static int reflowDotbook() {
		if(dotbook == null )
		{
			if(notbook == null)
				return -1;
			return reflowNDotbook();
		}
		return reflowLDotbook();
	}

	public static void clearFindSelected() {
		dotbook.clearFindSelected();
	}

	/**
	 * dotbookのリフローを行う
	 * 失敗時はコミックモードで1度だけ再試行する
	 */
	public  static int reflowLDotbook() {
		int refloweRet = 0;

		if(DataStore.dotbook == null)
			return 0;
		if(!DataStore.isInitiatedDotBook())
			return 0;

		cc++;
		if(comicmode && viewmode == 2 && !isTabletDevice(7.0) && !forceMihirakiOnLandscape)
			viewmode = 1; 
		
		// At most two passes: the second runs only after the first threw and the book was switched
		// to comic mode.
		for(int i = 0; i < 2; i++){
			int viewWidth = getViewWidth();
			int viewHeight= getViewHeight();		//描画域の縦横幅を再設定

			// Both calls refresh fontsize and verticalText from preferences before each pass.
			getFontSize();
			getBinding();

			DataStore.dotbook.reflowDone = false;
			DataStore.dotbook.start();

			Rect rect = new Rect(0, 0, viewWidth, viewHeight);
			DataStore.dotbook.setTransform(1.0F,0,0);

			long time1 = System.currentTimeMillis();
			refloweRet = 0;
			try{
				//フローの前にpreAnalyze
				if (DataStore.requestPreAnalyze){
					DataStore.dotbook.preAnalyzeLoop();
					DataStore.requestPreAnalyze = false;
				}
				
				// Direction is passed as 1 for vertical and -1 for any other verticalText,
				// including an unset binding.
				DataStore.dotbook.firstReflow(rect, DataStore.fontsize, (DataStore.verticalText == 1 ? 1 : -1));
				// If the engine was stopped during reflow, the result is -1 and the book is marked
				// uninitialised, so it must be initialised again before the next reflow.
				refloweRet = (DataStore.dotbook.stop_op ? -1 : 0);
				long time2 = System.currentTimeMillis();

				if(refloweRet < 0){
					if(refloweRet < 0){
						uninitiatedDotBook();
					}
				}
			}catch(LunaOutOfPageLimitException limitEx){
				// The page-limit exception goes to the caller, not into the retry.
				throw limitEx;
			}catch(Exception e){
				CommonUtils.logErrorMessage(e, new StringBuilder("dotbook.firstReflow failed. "), log);
				if(i != 0)
				{
					refloweRet = -1;
					break;
				}
				// The retry happens only under automatic configuration with comic mode off, and
				// only when spread mode can be dropped to zoom on a phone; every other case
				// returns -1.
				if(DataStore.autoComicmodeConfigration && DataStore.comicmode == false)
				{
					DataStore.comicmode = true;
					DataStore.dotbook.comicMode = true;
					if(DataStore.viewmode == 2 && !isTabletDevice(7.0) && !forceMihirakiOnLandscape)
						DataStore.viewmode = 1;
					else{
						refloweRet = -1;
						break;
					}
					continue;
				}else{
					refloweRet = -1;
					break;
				}
			}
			break;
		}
		return refloweRet;
	}
	
	/*****************************************************************************************************/
	public  static int reflowNDotbook() {
		if(comicmode && viewmode == 2 && !isTabletDevice(7.0) && !forceMihirakiOnLandscape)
			viewmode = 1;

		getFontSize();
		getBinding();

		float actScale = 1.0F;
		int viewWidth = getViewWidth();
		int viewHeight= getViewHeight();	//描画域の縦横幅を再設定
		Rect rect = new Rect(0, 0, viewWidth, viewHeight);
		notbook.setTransform(actScale,0,0);
		long time1 = System.currentTimeMillis();
		notbook.reflow(rect);
		long time2 = System.currentTimeMillis();

		return 0;
	}
	/*****************************************************************************************************/

	public static void releaseDotbook()
	{
		if(dotbook != null)
		{
			dotbook.close();
			dotbook = null;
		}
		if(notbook != null)
		{
			notbook.termDotbook();
			notbook = null;
		}
	}

	public static boolean isThreadStop()
	{
		// Synchronizing on DataStore.class takes the same monitor as the synchronized static
		// methods below.
		synchronized (DataStore.class) {
			return bstopThread;
		}
	}
	/**
	 * Besides raising the stop flag, this also stops the legacy engine and cancels any font
	 * download.
	 */
	public static synchronized void stopThread()
	{
		bstopThread = true;
		if(dotbook != null)
			dotbook.stop();
		UserFont.cancelDownload();
	}

	/**
	 * Like stopThread, but it also raises the cancel flag that isThreadEstop reports.
	 */
	public static synchronized void estopThread()
	{
		bcancelThread	= true;
		bstopThread = true;
		if(dotbook != null)
			dotbook.stop();
		UserFont.cancelDownload();
	}

	public static synchronized boolean isThreadEstop()
	{
		return bcancelThread;
	}

	public static synchronized void endThread()
	{
		bstopThread = false;
		bstartThread = false;
		bcancelThread = false;
	}

	/**
	 * Clears stop and cancel before marking the thread as started, so flags left by an earlier run
	 * don't stop the new one.
	 */
	public static synchronized void startThread(){
		bstopThread = false;
		bcancelThread = false;
		bstartThread= true;
	}

	public static synchronized boolean isThreadStart(){
		return bstartThread;
	}

	public static void setFontSize(float fontsize) 
	{
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		Editor editor = pref.edit();
		// The field and the preference are both updated, so the next getFontSize returns the same
		// value.
		DataStore.fontsize = fontsize;
		editor.putFloat("vj_luna2_font_scale_setting", fontsize);
		editor.commit();
	}

	public static float getFontSize() {
		SharedPreferences pref = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE);
		// Overwrites the fontsize field each time it is called, which is why each reflow picks up
		// the saved scale.
		fontsize =pref.getFloat("vj_luna2_font_scale_setting", 2);
		return fontsize;
	}
	
	public static void calcMaxScale(){
	}

	public static void eraceBitmap(Bitmap tmpBitmap)
	{
		int width = tmpBitmap.getWidth();
		int height = tmpBitmap.getHeight();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(tmpBitmap);
		paint.setColor(Color.BLACK);
		// Fills the whole bitmap with opaque black.
		canvas.drawRect(new Rect(0, 0, width,height), paint);
	}
	
	
	/**
	 * Returns null for pos outside 0 to 2. pageNumber -1 returns the slot's bitmap as is, possibly
	 * null. A slot already holding this part and page is returned without redrawing.
	 */
	public static Bitmap getPageBitmaps(int pos,int pageNumber)
	{
		//マルチパート対応
		if(pos < 0)
			return null;
		
		if(pos >= DataStore.drawPages_state.length)
			return null;
		
		if(pageNumber == -1)
			return DataStore.drawBitmaps[pos];
		
		try{
			// drawPages_state must have been filled by resetPages. A null entry throws inside the
			// try and makes the method return null.
			if(getCurrentPartIndex() ==  DataStore.drawPages_state[pos].partIndex && DataStore.drawPages_state[pos].pageNumberInPart == pageNumber)
				return DataStore.drawBitmaps[pos];
			
			Bitmap tmpBitmaps = getDrawBitmaps(pos);
			if(dotbook != null)
				DataStore.dotbook.metaLayer = DataStore.currentMetaLayer;
			
			drawDotbook(tmpBitmaps, pageNumber, 0, 0);
			
			DataStore.drawPages_state[pos].pageNumberInPart = pageNumber;
			DataStore.drawPages_state[pos].partIndex        = getCurrentPartIndex();
			
			return tmpBitmaps;
		}catch(Exception e){
			CommonUtils.logErrorMessage(e, new StringBuilder("getPageBitmaps(").append(pos).append(", ").append(pageNumber).append(") failed. : "), log);
		}

		return null;
	}
	

	/**
	 * Allocates lazily at the screen size at that moment and cleared to black. A bitmap that
	 * already exists is reused even if the screen size has changed since; initBitmaps drops it.
	 */
	public static Bitmap getDrawBitmaps(int pos) {
		if(DataStore.drawBitmaps[pos] != null)
			return DataStore.drawBitmaps[pos];

         	int x = DataStore.screen_width;
         	int y = DataStore.screen_height;

			try {
				DataStore.drawBitmaps[pos] = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
	            if(DataStore.drawBitmaps[pos] != null) {
	            	DataStore.drawBitmaps[pos].eraseColor(Color.BLACK); 
	            }
			} catch (OutOfMemoryError e) {
	                // After an OutOfMemoryError it runs gc and retries with RGB_565, which uses
	                // half the bytes per pixel. A second OutOfMemoryError is an Error, not an
	                // Exception, so it propagates.
	                System.gc();

	                // メモリ不足時はRGB_565で再確保する
	                try {
	            			DataStore.drawBitmaps[pos] = Bitmap.createBitmap(x, y, Bitmap.Config.RGB_565);
		                    if(DataStore.drawBitmaps[pos] != null) {
		                    	DataStore.drawBitmaps[pos].eraseColor(Color.BLACK); 
		                    }
	                } catch(Exception e1) {
	                	log.e("can not create drawBitmap x=" + x + " y=" + y + " pos=" + pos);
	                    return null;
	                }
	        } catch(Exception e) {
				log.e("can not create drawBitmap x=" + x + " y=" + y + " pos=" + pos);
	            return null;
	        }

		return DataStore.drawBitmaps[pos];
	}
	
	public static void initBitmaps()
	{
		// Recycles and clears the three bitmap slots and gives each a new meta layer.
		// currentMetaLayer still refers to the old layer until setCurrentMetaLayer or initLDotbook
		// changes it.
		for(int i = 0; i < 0x03; i++)
		{
			if(DataStore.drawBitmaps[i] != null)
			{
                if(DataStore.drawBitmaps[i].isRecycled() == false) {
                	DataStore.drawBitmaps[i].recycle();
	            }
			}
			
			DataStore.drawBitmaps[i] = null;
			metaLayers[i] = new TTTMetaLayer();
		}
		if(DataStore.stockedBitmap != null)
	    {
			if(DataStore.stockedBitmap.isRecycled() == false) {
				DataStore.stockedBitmap.recycle();
            }
	    }
		DataStore.stockedBitmap = null;
	}
	
	/**
	 * Marks every slot as empty so that getPageBitmaps redraws it; the entries must already exist.
	 */
	public static void clearDrawPages()
	{
		for(int i = 0; i < DataStore.drawPages_state.length; i++)
		{
			DataStore.drawPages_state[i].absOffset = -1;
			DataStore.drawPages_state[i].pageNumberInPart = -1;
			DataStore.drawPages_state[i].partIndex        = -1;
		}
	}

	public static void deleteCurrentWorkfile() 
	{
	}
	public static void setScreenSize(Context context) {
	}

	public static boolean checkContentTypeIsCompatibleWithLunaAndroid(String contentType){
		// Exact, case-sensitive match; null gives false.
		return TYPE_OF_BOOK.equals(contentType);
	}
	
	/**
	 * Records a jump as a pair: the front position at the current slot and the back position in
	 * the next. From an empty history this fills slots 0 and 1 and leaves backPagesPos at 1.
	 */
	public static void setBackPages(long pos_front,long pos_back)
	{
		// Once backPagesPos passes 9, entries shift left by one and the position becomes 9, so the
		// pair fills slots 9 and 10 and the oldest entry is lost.
		if(backPagesPos > DataStore.backPages.length -2)
		{
			for(int i = 1; i < DataStore.backPages.length; i++)	{
				DataStore.backPages[i-1] = DataStore.backPages[i];
			}
			backPagesPos = DataStore.backPages.length -2;
		}
		backPages[backPagesPos] = pos_front;
		// Writing a new pair discards any forward history past the current slot.
		clearBackPagesFromCurrentHistory();
		backPagesPos++;
		backPages[backPagesPos] = pos_back;
	}
	
	public static long getBackPages()
	{
		int pos = backPagesPos;
		// -1 when already at the oldest entry; otherwise it steps back one slot and returns that
		// entry.
		if(pos <= 0)
			return -1;
		backPagesPos--;
		return backPages[backPagesPos];		
	}
	

	public static long getForwardPages()
	{
		int pos = backPagesPos;
		// Steps forward whenever a slot exists, even if it holds -1; enableForwardPages reports
		// whether the next entry is valid.
		if((pos +1) >= backPages.length)
			return -1;
		backPagesPos++;
		return backPages[backPagesPos];		
	}
	
	public static boolean enableBackPages()
	{
		return backPagesPos > 0;
	}
	
	public static boolean enableForwardPages()
	{
		 if((backPagesPos +1) >= backPages.length)
		 	return false;
		 return backPages[backPagesPos+1] != -1;
	}
	
	public static long getOffset() 
	{
		int offset =  getCurrentOffset();
		// Packs the offset into the high word and the comic page into the low word. Offset 5 with
		// comic page 3 gives 0x0000000500000003; convertOffset undoes this.
		return ((((long)offset)<<32)& 0xffffffff00000000L) | ((long)pageNumber_ComicMode & 0xffffffffL);
	}

	public static void setCurrentMetaLayer(int i)
	{
		// i must be 0, 1 or 2, one of the three meta-layer slots.
		currentMetaLayer = metaLayers[i];
		currentMetaLayerIndex = i;
	}


	public static void uninitiatedDotBook() {
		dotBookIsInitiated = false;
	}	
	public static boolean isInitiatedDotBook() {
		// A loaded new-format book counts as initialised without further checks. A legacy book
		// also needs dip.prop and a GetSize() result of 560.
		if(needNewdotbook && dotBookIsInitiated)
			return true;
		if(dotBookIsInitiated && dotbook != null && dotbook.dip != null && dotbook.dip.prop != null )
		{
			if(dotbook.dip.prop.GetSize()== 560)
			{
				return true;
			}
			return false;
		}
		return false;
	}

	
	public static boolean isFirstPage()
	{
		return current_page == 0 ;
	}
	
	public static boolean isLastPage()
	{
		// While getMaxPage is -1, every page index of -2 or more counts as the last page.
		return current_page >= (getMaxPage() -1);
	}

	public static boolean initDotbook()
	{
		// The new-format loader is tried first, and needNewdotbook records which loader succeeded.
		needNewdotbook = false;
		if(initNDotbook())
		{
			dotBookIsInitiated = true;
			needNewdotbook = true;
			return true;
		}
		boolean ret = initLDotbook();
		if(!ret)
			dotBookIsInitiated = false;
		else
			dotBookIsInitiated = true;
		
		return ret;
	}
	
	//dotbook処理
	public static boolean initLDotbook()
	{
		cc = 0;
		resetBackPages();
		try
		{
			if(autoComicmodeConfigration == true)
				comicmode = false;

			isLandscape();
			getFontSize();
			getBinding();

			String OriginalFileName = DataStore.currentFilename;
			long time1 = System.currentTimeMillis();
			dotbook = new LegacyDotBookThinWrapper();
			dotbook.metaLayer = currentMetaLayer = metaLayers[0];
			currentMetaLayerIndex = 0;
			setViewSize(screen_width, screen_height, viewmode == 1? ((forceMihirakiOnLandscape == false) ?true : false): false);
			if(dotbook == null)
				return false;
			// A non-zero result from open returns false with dotbook still assigned.
			if(dotbook.open(OriginalFileName) != 0)	{
				return false;
			}
		}
		catch(LunaIncorrectCP_MASTER_KEY_Exception ex){
			log.e("dotBook(" + DataStore.currentFilename+ ") load failed. " + ex.getMessage());
			throw ex;
		}
		catch(LunaInvalidTTTException ex){
			log.e("dotBook(" + DataStore.currentFilename+ ") load failed. " + ex.getMessage());
			throw ex;
		}
		catch(OutOfMemoryError e)
		{
			throw e;
		}
		catch(Exception ex)
		{
			log.e("dotBook(" + DataStore.currentFilename+ ") load failed. " + ex.getMessage());
			throw new LunaUnknownException(61446, ex.getMessage());
		}
		
		long time2 = System.currentTimeMillis();
		
		return true;
	}
	
	//ndotbook処理
	public static boolean initNDotbook()
	{
		boolean prevComicMode = DataStore.comicmode;
		
		cc = 0;
		resetBackPages();
		try
		{
			DataStore.comicmode = true;
			isLandscape();
			getBinding();

			String OriginalFileName = DataStore.currentFilename;
			long time1 = System.currentTimeMillis();
			notbook = new NewDotBook();
			if(notbook == null) {
				DataStore.comicmode = prevComicMode;
				return false;
			}
			if(notbook.initDotbook(OriginalFileName) == false){
				DataStore.comicmode = prevComicMode;
				return false;
			}
			long time2 = System.currentTimeMillis();
		}
		catch(Exception ex)
		{
			log.e("dotBook(" + DataStore.currentFilename+ ") load failed. " + ex.getMessage());
			DataStore.comicmode = prevComicMode;
			return false;
		}
		return true;
	}


	/**
	 * A new-format book counts as laid out as soon as it is loaded.
	 */
	public static boolean isDotbookReflowDone(){
		if(dotbook != null)
			return dotbook.reflowDone;
		return ( notbook != null);
	}

	public static void setFontDotbook(){
		if(dotbook == null)
			return;
		// Loads the fonts the legacy book needs, passing its own flag for the extra font.
		dotbook.initFont(dotbook.needShueiFont);
	}

	public static void beforFirstReflow() throws LunaUnknownException {
		// Any verticalText other than 1, including -1 for an unset binding, becomes -1. A
		// new-format book has no text to set up.
		if(dotbook != null) {
			dotbook.userVerticalText = (verticalText == 1 ? 1 : -1);
			dotbook.initPen();
			dotbook.preAnalyzeLoop();
		}
		beforeRendering();
	}
	
	/**
	 * Only the legacy engine has a preparation step; with no legacy book this does nothing.
	 */
	public static void beforeRendering() throws LunaUnknownException {
		if (dotbook != null){
			dotbook.beforeRendering();
		}
	}
	
	/**
	 * Force clear all back pages from current history.
	 */
	public static void clearBackPagesFromCurrentHistory(){
		// mark back pages after the current position as invalid.
		for(int pos = backPagesPos +1; pos < backPages.length; pos++) {
			backPages[pos] = -1;
		}
	}

	/**
	 * Empties all 11 slots and moves to the start, so back and forward are both disabled.
	 */
	public static void resetBackPages()
	{
		for(int p = 0; p < backPages.length; p++)
				backPages[p] = -1;
		backPagesPos = 0;
	}

	/**
	 * Creates the three slot states; this must run before getPageBitmaps or clearDrawPages reads
	 * them.
	 */
	public static void resetPages()
	{
		for(int i = 0; i < drawPages_state.length; i++)
		{
			drawPages_state[i] = new DrawPageBitmapState();
			drawPages_state[i].pageNumberInPart = -1;
		}
	}
	
	public static void saveBackPagesState(String keyHeader)
	{
		String spName = null;
		if (keyHeader == null)
			spName = DataStore.baseFilename + "_back_page_state" + ".bps";
		else
			spName = keyHeader + ".bps";
		
		// The file holds a 4-byte position followed by 11 eight-byte entries, 92 bytes in all, in
		// ByteBuffer's default big-endian order.
		ByteBuffer byteBuffer = ByteBuffer.allocate(backPages.length * 8+4);
		byteBuffer.putInt(backPagesPos);
		for(int i = 0; i < backPages.length; i++) {
			byteBuffer.putLong(backPages[i]);
		}

		FileOutputStream fos = null;
		try
		{
			fos = currentActivity.openFileOutput(spName, Activity.MODE_PRIVATE);
			fos.write(byteBuffer.array());
			fos.close();
			fos = null;
		}catch(Exception e){
			// Write failures are dropped and leave no error behind, and the stream is closed if it
			// was opened.
			if(fos != null)
				try {fos.close();} catch (Exception e1) {}
		}
	}
	
	public static void loadBackPagesState(String keyHeader)
	{
		String spName = null;
		if (keyHeader == null)
			spName = DataStore.baseFilename + "_back_page_state" + ".bps";
		else
			spName = keyHeader + ".bps";
		
		ByteBuffer buff = ByteBuffer.allocate(backPages.length * 8 + 4);
		// Bytes are filled with 0x0f beforehand, so a short read leaves that filler in the part
		// not read.
		byte[] binary = new byte[backPages.length * 8 + 4];
		for(int i = 0; i < binary.length; i++)
			binary[i] = (byte)0x0f;
		
		FileInputStream inputStream = null;
		try
		{
			inputStream = currentActivity.openFileInput(spName);
			inputStream.read(binary);
			inputStream.close();
			
			buff.put(binary);
			buff.position(0);
			backPagesPos = buff.getInt();
			for(int i = 0; i < backPages.length; i++)
				backPages[i] = buff.getLong();
		}catch(Exception e){
			//ファイルがなければデフォルト状態スルー
			if(inputStream != null)
				try {inputStream.close();} catch (Exception e1) {}
		}
	}

	/**
	 * Instance method: a null key or an unsaved level gives 0.
	 */
	public int getViewerLevel(String key)
	{
		if(key == null)
			return 0;
		int level = currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE).getInt(key, -1);
		if(level == -1)
			return 0;
		return level;
	}

	public void setViewerLevel(String key)
	{
		if(key == null)
			return;
		// Stores the current TTTCoreInfo.ViewerLevel under the given key; a null key is ignored.
		currentActivity.getSharedPreferences("LunaViewer_Pref", Activity.MODE_PRIVATE).edit().putInt(key, TTTCoreInfo.ViewerLevel).commit();
	}

}
