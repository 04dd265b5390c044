/*
 * Keeps one book's bookmark list, its resume bookmark and its close state, and stores them in a
 * file beside the content file. The file name replaces the ".zbf" suffix with ".newzbm", and reads
 * fall back to the older ".zbm". Creating a bookmark and jumping to one go through native methods
 * in the XmdfViewer library, which capture the current view position or move the viewer to a saved
 * one. The file is an object stream of four ints (ident, version, text direction, entry count),
 * then the entries, then the resume BookmarkInfo, then the CloseInfo; every load and save method
 * here follows that order. Adding and removing entries report to SyncManager but do not write the
 * file; saveBookmarks or setResume does that.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.reader.ids.BackgroundResources;
import app.util.CommonUtils;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SyncManager;

public class sBookmark implements Serializable {

	/** ブックマークファイル自身の識別子のバージョン */
	public static final int		XMDF_BOOKMARK_VERSION		= 1000;
	
	/**
	 * ブックマークファイル自身の識別子
	 */
	public static final int		XMDF_BOOKMARK_IDENT			= 1207314274;
	
	/** ブックマーク拡張子「.newzbm」*/
	public static final String		BOOKMARK_FILE_EXTENSION			= ".newzbm";
	
	/** 旧ブックマーク拡張子「.zbm」*/
	public static final String		BOOKMARK_OLD_FILE_EXTENSION		= ".zbm";
	
	/** コンテンツ拡張子「.zbf」*/
	public static final String		CONTENT_FILE_EXTENSION			= ".zbf";
	
	/** ブックマーク最大数*/
	public static final int			BOOKMARK_MAX			= 100;
	
	/** ブックマーク名の最大文字数*/
	public static final int			BOOKMARK_NAME_LENGTH_MAX = 50;
	
	/**ブックマーク：しおり名のデフォルト文字列*/
	public static final String BOOKMARK_DEFALUT_NAME = "しおり";
	
	/**
	 * 終了時の栞情報（レジューム）を指定する番号
	 */
	public static final int			BOOKMARK_RESUME			= -1;

	/** 従来のブックマークのアイコン（青） */
	public static final int OLD_BOOKMARK_ICON_BLUE  = 0;
	/** 従来のブックマークのアイコン（青緑） */
	public static final int OLD_BOOKMARK_ICON_BLUEGREEN = 1;
	/** 従来のブックマークのアイコン（茶） */
	public static final int OLD_BOOKMARK_ICON_BROWN = 2;
	/** 従来のブックマークのアイコン（紺） */
	public static final int OLD_BOOKMARK_ICON_DARKBLUE = 3;
	/** 従来のブックマークのアイコン（深緑） */
	public static final int OLD_BOOKMARK_ICON_DARKGREEN = 4;
	/** 従来のブックマークのアイコン（オレンジ） */
	public static final int OLD_BOOKMARK_ICON_ORANGE = 5;
	/** 従来のブックマークのアイコン（紫） */
	public static final int OLD_BOOKMARK_ICON_PURPLE = 6;
	/** 従来のブックマークのアイコン（赤） */
	public static final int OLD_BOOKMARK_ICON_RED = 7;
	/** 従来のブックマークのアイコン（黄） */
	public static final int OLD_BOOKMARK_ICON_YELLOW = 8;
	
	/** 赤 */
	public static final int BOOKMARK_ICON_RED = 0;
	/** ピンク */
	public static final int BOOKMARK_ICON_PINK = 1;
	/** オレンジ */
	public static final int BOOKMARK_ICON_ORANGE = 2;
	/** 黄色 */
	public static final int BOOKMARK_ICON_YELLOW = 3;
	/** 緑 */
	public static final int BOOKMARK_ICON_GREEN = 4;
	/** 水色 */
	public static final int BOOKMARK_ICON_HONTOBLUE = 5;
	/** 青 */
	public static final int BOOKMARK_ICON_BLUE = 6;
	/** 紫 */
	public static final int BOOKMARK_ICON_PURPLE = 7;
	/** マゼンダ */
	public static final int BOOKMARK_ICON_MAGENTA = 8;
	/** クリーム */
	public static final int BOOKMARK_ICON_CREAM = 9;
	
	/**
	 * 栞を付けた際のアイコン画像(BOOKMARK_ICON_RED～BOOKMARK_ICON_CREAM)
	 */
	public final static int[] BOOKMARK_ICON_ARRAY = {
			BackgroundResources.v_t_main_bookmark_001 ,
			BackgroundResources.v_t_main_bookmark_002 ,
			BackgroundResources.v_t_main_bookmark_003 ,
			BackgroundResources.v_t_main_bookmark_004 ,
			BackgroundResources.v_t_main_bookmark_005 ,
			BackgroundResources.v_t_main_bookmark_006 ,
			BackgroundResources.v_t_main_bookmark_007 ,
			BackgroundResources.v_t_main_bookmark_008 ,
			BackgroundResources.v_t_main_bookmark_009 ,
			BackgroundResources.v_t_main_bookmark_010 };
	
	
	/**
	 * ブックマークリストへ表示するアイコン画像(BOOKMARK_ICON_RED～BOOKMARK_ICON_CREAM)
	 */
	public final static int[] BOOKMARKLIST_ICON_ARRAY = {
			BackgroundResources.v_bookmark_001 ,
			BackgroundResources.v_bookmark_002 ,
			BackgroundResources.v_bookmark_003 ,
			BackgroundResources.v_bookmark_004 ,
			BackgroundResources.v_bookmark_005 ,
			BackgroundResources.v_bookmark_006 ,
			BackgroundResources.v_bookmark_007 ,
			BackgroundResources.v_bookmark_008 ,
			BackgroundResources.v_bookmark_009 ,
			BackgroundResources.v_bookmark_010 };
	
	private static final long serialVersionUID = -902032292092641546L;
	
	/**
	 * ブックマークアイコンの総数を返します。
	 * @return 数量
	 */
	public static int bookmarkIconCount()
	{
		// This is the number of icon choices (ten); getNextIconNo wraps its counter with it.
		return BOOKMARK_ICON_ARRAY.length;
	}
	
	/**
	 * 栞を付けた際のアイコン画像を取得します。
	 * @param iconNo アイコンNo
	 * @return アイコンのリソースID
	 */
	public static int bookmarkIconImage(int iconNo)
	{
		// Wraps the number into the table, so iconNo 12 gives 12 % 10 = 2, the third image, the
		// same as BOOKMARK_ICON_ORANGE.
		return BOOKMARK_ICON_ARRAY[iconNo % BOOKMARK_ICON_ARRAY.length];
	}
	
	/**
	 * ブックマークリストへ表示するアイコン画像を取得します。
	 * @param iconNo アイコンNo
	 * @return アイコンのリソースID
	 */
	public static int bookmarklistIconImage(int iconNo)
	{
		// Uses the same wrap as bookmarkIconImage, so an entry's list icon and page icon come from
		// the same position in their tables.
		return BOOKMARKLIST_ICON_ARRAY[iconNo % BOOKMARKLIST_ICON_ARRAY.length];
	}

	// load native
	static {
		// Runs when the class is first initialised, so the library is loaded before any jni method
		// can be called on an instance.
		System.loadLibrary("XmdfViewer");
	}
	
	private int ident;		//!< ブックマークファイルであることを識別

	private int version;		//!< ブックマークファイル自身の識別子のバージョン

	private int typeDirection;		//!< 表示文字方向

	/**
	 * Holds BookmarkInfo objects in a raw list, so each read casts.
	 */
	private ArrayList bookmarkInfos;		//!< ブックマークのリスト

	/**
	 * Index BOOKMARK_RESUME (-1) addresses this field instead of the list in getBookmark,
	 * jumpToBookmark and setBookmarkName.
	 */
	private BookmarkInfo resumeInfo;		//!< 終了時の栞情報
	private CloseInfo closeInfo;		//!< 終了時の状態（Resume復帰用）

	/**
	 * -1 means not yet derived; the first getNextIconNo call fills it from the last entry.
	 */
	private int nextIconNo;		//!< 次に追加するブックマークアイコンの種類

	private String contentPath;	//!< コンテンツパス
	
	/** 
	 * コンテンツパスを指定して初期化する
	 * @param contentPath
	 */
	public sBookmark(String contentPath)
	{
		this.contentPath = contentPath;
		bookmarkInfos = new ArrayList(0);
		resumeInfo = null;
		closeInfo = null;
		nextIconNo = -1;	// 未決定
	}

	/**
	 * 現在の表示位置にブックマークを追加します
	 * @param rate 読了率
	 * @return 追加したブックマーク情報（上限到達時や作成失敗時はnull）
	 */
	public BookmarkInfo addBookmark(int rate)		
	{
		BookmarkInfo bookmarkInfo=null;
		// At 100 entries nothing is created or sent to SyncManager, and null is returned.
		if (bookmarkInfos.size() < BOOKMARK_MAX)
		{
			// The default label is the read rate with a percent sign; for example, 42 gives "42%".
			String sioriString = String.valueOf(rate) + "%";
			// The native call captures the position on screen; a null result leaves the list
			// unchanged and returns null.
			bookmarkInfo = createBookmark(sioriString);
			if(bookmarkInfo!=null){
				bookmarkInfo.sioriString = sioriString;	// デフォルトのしおり文字列
				// Each added bookmark advances the shared icon counter, so consecutive bookmarks
				// cycle through the ten colours.
				bookmarkInfo.iconNo = getNextIconNo();	// アイコンNo
				bookmarkInfo.rate = rate;				// 読了率
				//同期のため、変更日を作成
				Date modifiedDate = SyncManager.addSyncBookmarkInfo(bookmarkInfo);
				if(modifiedDate==null){
					LogManager.log("modifiedDate is null");
					modifiedDate = Calendar.getInstance().getTime();
				}
				bookmarkInfo.modifiedDate = modifiedDate;
				
				// リストに登録
				bookmarkInfos.add(bookmarkInfo);
			}
			
		}
		
		return bookmarkInfo;
	}

	/**
	 * @return ブックマーク数
	 */
	public int bookmarkCount()		
	{
		return bookmarkInfos.size();
	}
	
	/**
	 * ブックマークファイル情報の初期化
	 */
	public void clear()		
	{
		// ブックマークファイル自身の識別情報
		ident = sBookmark.XMDF_BOOKMARK_IDENT;	// ブックマークファイルであることを識別
		// saveBookmarks writes ident and version as they stand, so they are 0 until clear or a
		// load has set them.
		version = sBookmark.XMDF_BOOKMARK_VERSION;	// ブックマークファイル自身の識別子のバージョン
		// ブックマークファイルが対応しているコンテンツ情報
		typeDirection = -1;	// 表示文字方向（対応なし）
		
		// Only the resume bookmark is dropped; the list, closeInfo and the icon counter are kept.
		if(resumeInfo!=null)
		{
			resumeInfo = null;
		}
	}
	
	/**
	 * 栞情報を新規作成します
	 * @see BookmarkInfo 
	 * @see jniGetBookmark
	 * @return 作成した栞情報
	 */
	public BookmarkInfo createBookmark(String string)
	{
		// The string argument is not passed to native code; addBookmark sets sioriString on the
		// result itself.
		return this.jniGetBookmark();
	}
	
	/**
	 * <p>ファイルからブックマーク情報を読み込む
	 * @pre	ファイル情報が初期化されている
	 * @return 読み込んだブックマーク情報のリスト
	 */
	public ArrayList getBookMarksInfo(String contentpath)
	{
		// Stays empty and is returned as is when neither bookmark file exists.
		ArrayList ret = new ArrayList(0);
		if(contentpath==null || contentpath.isEmpty())
		{
			// A null or empty argument falls back to the path given to the constructor.
			contentpath=contentPath;
		}
		// The path must contain ".zbf", since lastIndexOf returns -1 otherwise and substring(0,
		// -1) throws. For example, "/books/a.zbf" gives the base "/books/a" and the file
		// "/books/a.newzbm".
		int index = contentpath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String fileName = contentpath.substring(0, index);

		fileName = CommonUtils.concat(fileName, BOOKMARK_FILE_EXTENSION);
		// The new-format file wins; the old ".zbm" name is tried only when no ".newzbm" file
		// exists.
		if(!new File(fileName).exists())
		{
			fileName = contentpath.substring(0, index);
			fileName = CommonUtils.concat(fileName, BOOKMARK_OLD_FILE_EXTENSION);
		}
		FileInputStream fis = null;
		try {
			// A missing file returns the empty list before any field of this object is touched.
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			return ret;
		}

		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(fis);
			// Besides filling the returned list, the read overwrites this object's header fields,
			// resumeInfo and closeInfo, but not bookmarkInfos.
			this.ident = in.readInt();
			this.version = in.readInt();
			this.typeDirection = in.readInt();

			int num = in.readInt();
			// If reading stops on an IOException or an unknown class, the entries read so far are
			// returned, and any fields already read stay overwritten.
			ret = new ArrayList(num);

			for (int i = 0; i < num; i++)
			{
				ret.add(i, (BookmarkInfo) in.readObject());
			}
			this.resumeInfo = (BookmarkInfo) in.readObject();
			this.closeInfo = (CloseInfo) in.readObject();
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}finally{
			// The object stream is closed before the file stream; errors while closing are
			// ignored.
			try {
				if(in!=null)				{
					in.close();
				}
				if(fis!=null) fis.close();
			} catch (IOException e) {
			}
		}
		// When the old ".zbm" file was read, every returned entry has its icon number passed
		// through the old-to-new mapping.
		for(int i=0; fileName.endsWith(BOOKMARK_OLD_FILE_EXTENSION) && i<ret.size(); i++)
		{
			int iconNo = ((BookmarkInfo) ret.get(i)).iconNo;
			((BookmarkInfo) ret.get(i)).iconNo = this.changeNewBookmarkIconNo(iconNo);
		}
		return ret;
	}
	
	/**
	 * 従来のアイコン指定を現行アイコン画像の格納順へマッピング
	 * <ul>
	 * <li>同じ意図の色が残ることを目的とする。</li>
	 * <li>対応の無いものは BOOKMARK_ICON_RED とする。</li>
	 * </ul>
	 * @param iconId ブックマークの現在の描画用アイコン
	 * @return 新しく振り直したアイコン
	 */
	private int changeNewBookmarkIconNo(int iconId)
	{
		// Values outside the nine old constants map to red (0). For example, old dark blue 3
		// becomes BOOKMARK_ICON_BLUE 6 and old brown 2 becomes cream 9.
		int ret = sBookmark.BOOKMARK_ICON_RED;
		
		switch(iconId)
		{
		// Both old blue shades fold into the one current blue.
		case sBookmark.OLD_BOOKMARK_ICON_BLUE:
		case sBookmark.OLD_BOOKMARK_ICON_DARKBLUE:
			ret = sBookmark.BOOKMARK_ICON_BLUE;
			break;
			
		case sBookmark.OLD_BOOKMARK_ICON_BLUEGREEN:
			ret = sBookmark.BOOKMARK_ICON_HONTOBLUE;
			break;
			
		case sBookmark.OLD_BOOKMARK_ICON_BROWN:
			ret = sBookmark.BOOKMARK_ICON_CREAM;
			break;
		case sBookmark.OLD_BOOKMARK_ICON_DARKGREEN:
			ret = sBookmark.BOOKMARK_ICON_GREEN;
			break;
			
		case sBookmark.OLD_BOOKMARK_ICON_ORANGE:
			ret = sBookmark.BOOKMARK_ICON_ORANGE;
			break;
			
		case sBookmark.OLD_BOOKMARK_ICON_PURPLE:
			ret = sBookmark.BOOKMARK_ICON_PURPLE;
			break;
			
		case sBookmark.OLD_BOOKMARK_ICON_RED:
			ret = sBookmark.BOOKMARK_ICON_RED;
			break;
			
		case sBookmark.OLD_BOOKMARK_ICON_YELLOW:
			ret = sBookmark.BOOKMARK_ICON_YELLOW;
			break;
		}
		
		
		return ret;
	}

	/**
	 * ブックマーク情報を取得
	 * @param index ブックマーク番号（BOOKMARK_RESUME の場合は終了時の栞情報）
	 * @return ブックマーク情報（範囲外の場合はnull）
	 */
	public BookmarkInfo getBookmark(int index)
	{
		BookmarkInfo retBookmarkInfo = null;
		// -1 returns the resume bookmark, which is null until setResume or a load has set it.
		if(index == BOOKMARK_RESUME)
		{
			retBookmarkInfo = resumeInfo;
		}
		else if(index < bookmarkInfos.size())
		{
			retBookmarkInfo = (BookmarkInfo) bookmarkInfos.get(index);
		}
		return retBookmarkInfo;
	}
	
	/**
	 * 終了時の情報を取得します
	 * @see CloseInfo
	 * @return 終了時の情報
	 */
	public CloseInfo getCloseInfo()
	{
		return closeInfo;
	}

	/**
	 * 次に追加するブックマークのデフォルト名を取得します。
	 * "接頭辞+N" の形式で、N を startedValue から BOOKMARK_MAX まで順に試し、
	 * 既存のブックマークのしおり文字列と重複しない最初の名前を返します。
	 * @param prefixName 接頭辞
	 * @param startedValue 開始番号（1未満の場合は1）
	 * @return デフォルト名
	 */
	public String getNextDefaultBookmarkName(String prefixName, int startedValue)
	{
		String nextName = "";
		// For example, with prefix "しおり", start 0 is raised to 1, and with "しおり1" and "しおり2" taken
		// the result is "しおり3".
		int idx = startedValue;
		if(idx<1)	{idx=1;}
		// This value is returned unchecked only when startedValue is above 100, because the loop
		// then never runs.
		nextName = CommonUtils.newBuilderOf(prefixName).append( String.valueOf(idx)).toString();

		// If every name up to 100 is taken, the loop ends holding the last name tried, prefix plus
		// 100, and returns it.
		for( ; idx<=BOOKMARK_MAX; idx++)
		{
			nextName = CommonUtils.newBuilderOf(prefixName).append( String.valueOf(idx)).toString();
			boolean usable=true;

			for(int n=0; n< bookmarkInfos.size(); n++)
			{
				// Only list entries are compared; the resume bookmark's name is not checked.
				if( ((BookmarkInfo)bookmarkInfos.get(n)).sioriString.equals( nextName ) )
				{	usable=false;
					break;
				}
			}

			if( usable==true )
			{	break;	}
		}

		return nextName;
	}
	
	/**
	 * 次に追加するアイコンの種類を取得。
	 * 本メソッドが与えるのは、種類として、インクリメント
	 * のみです。
	 * @return 次に追加するアイコンの種類
	 */
	public int getNextIconNo()
	{
		// The first call derives from the last entry: a last icon of 9 gives (9 + 1) % 10 = 0, and
		// an empty list gives 0.
		if (nextIconNo < 0)
		{
			nextIconNo = 0;
			if ( bookmarkInfos != null)
			{
				int count = this.bookmarkCount() - 1;
				if (count >= 0)
				{
					BookmarkInfo lastBookmarkInfo = (BookmarkInfo)bookmarkInfos.get(count);
					nextIconNo = lastBookmarkInfo.iconNo + 1;
					nextIconNo = nextIconNo % this.bookmarkIconCount();
				}
			}
		}
		else
		{
			// Later calls only add one modulo 10, so removing entries does not reset the sequence.
			nextIconNo++;
			nextIconNo = nextIconNo % this.bookmarkIconCount();
		}
		
		return nextIconNo;
	}

	/**
	 * 指定のブックマーク位置へ遷移実行します。
	 * @param quickReturnIntent 遷移時に指定するフラグ
	 * @return boolean true:sucess false:failed
	 */
	public native boolean jniBookmarkJump(long flowID , long charID , int wordID , int blockNo , 
			long offset , String sioriString , int secDirStartPos , 
			int secClippingOffset , String topString , String wordString ,
			String contentsName , String contentsPassword, long flowIndex , String paramString , boolean quickReturnIntent);
	
	/**
	 * ビューア上で、現在の表示状態からBookmark情報を取得
	 * @return BookmarkInfo
	 */
	public native BookmarkInfo jniGetBookmark();
	
	/**
	 * 指定のブックマークへ遷移します
	 * @see BookmarkInfo 
	 * @pre	指定番号のブックマーク情報が読み込まれていること
	 * @param index ブックマーク番号
	 * @return 遷移に成功した場合true
	 */
	public boolean jumpToBookmark(int index)		
	{
		boolean flag =false;
		BookmarkInfo localBookmarkInfo = null;

		// An index at or beyond the list size returns false without calling native code.
		if (index == BOOKMARK_RESUME)
			localBookmarkInfo = resumeInfo;
		else if (index < bookmarkInfos.size())
			localBookmarkInfo = (BookmarkInfo)bookmarkInfos.get(index);
		else
			return flag;

		// Jumps by index always pass quickReturnIntent as true.
		flag = this.jumpToBookmark(localBookmarkInfo, true);
		return flag;
	}
	
	/**
	 * 指定のブックマークへ移動します。
	 * @param bookmark 移動先の栞データ
	 * @param quickReturnIntent jniBookmarkJump へそのまま渡すフラグ
	 * @return boolean true:success false:failed
	 */
	public boolean jumpToBookmark(BookmarkInfo bookmark, boolean quickReturnIntent)
	{
		boolean returnFlag =false;
		// A null bookmark, such as an unset resume, returns false without calling native code;
		// otherwise the native result is returned as is.
		if (bookmark != null)
		{
			returnFlag = this.jniBookmarkJump(bookmark.flowID , bookmark.charID , bookmark.wordID , 
					bookmark.blockNo , bookmark.offset , bookmark.sioriString , 
					bookmark.secDirStartPos , bookmark.secClippingOffset , bookmark.topString ,
					bookmark.wordString , bookmark.contentsName , bookmark.contentsPassword, 
					bookmark.flowIndex , bookmark.paramString , quickReturnIntent);
		}
		return returnFlag;
	}
	
	/**
	 * <p>ファイルからブックマークを読み込む
	 * @pre	ファイル情報が初期化されている
	 */
	public void loadBookmarks(String contentPath)
	{
		if(contentPath==null || contentPath.isEmpty())
		{
			contentPath=this.contentPath;
		}
		
		// Resolves the file name the same way as getBookMarksInfo, with the same ".zbf"
		// precondition and the same fallback.
		int index = contentPath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String fileName = contentPath.substring(0, index);
		
		fileName = CommonUtils.concat(fileName, BOOKMARK_FILE_EXTENSION);

		if(!new File(fileName).exists())
		{
			fileName = contentPath.substring(0, index);
			fileName = CommonUtils.concat(fileName, BOOKMARK_OLD_FILE_EXTENSION);
		}
		
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fileName);
		}
		catch (FileNotFoundException e)
		{
			// With no file, every field keeps its value, so a new object keeps its empty list.
			return;
		}

		ObjectInputStream in = null;

		try
		{
			in = new ObjectInputStream(fis);

			this.ident = in.readInt();
			this.version = in.readInt();
			this.typeDirection = in.readInt();

			int num = in.readInt();
			// The list is replaced before any entry is read, so a failure partway through keeps
			// only the entries read so far, and the earlier contents are lost.
			this.bookmarkInfos = new ArrayList(num);
			
			for(int i = 0; i < num; i++)
			{
				this.bookmarkInfos.add(i, (BookmarkInfo) in.readObject());
			}

			this.resumeInfo = (BookmarkInfo)in.readObject();
			this.closeInfo = (CloseInfo)in.readObject();
		}
		catch (IOException e)
		{
		}
		catch (ClassNotFoundException e)
		{
		}finally{
			try {
				if(in!=null)				{
					in.close();
				}
				if(fis!=null) fis.close();
			} catch (IOException e) {
			}
		}
	}
	
	
	/**
	 * ブックマーク情報の削除処理（ループ条件により、要素は削除されない）
	 * @return 常にfalse
	 */
	public boolean removeBookMarksInfo()
	{
		int min = bookmarkInfos.size();
		for( int o=bookmarkInfos.size(); o<min; o--		)
		{
			bookmarkInfos.remove(o);
		}
		return false;
	}
	
	/**
	 * ブックマークを削除
	 * @param index 削除するブックマークの番号
	 * @return boolean 削除が成功した場合はtrue
	 */
	public boolean removeBookmark(int index)
	{
		// SyncManager is told before the entry leaves the list; the file is not rewritten here.
		if (index < bookmarkInfos.size())
		{
			//同期の為、同期管理Managerに対して削除
			BookmarkInfo info = (BookmarkInfo) bookmarkInfos.get(index);
			SyncManager.removeSyncBookmarkInfo(info);
			bookmarkInfos.remove(index);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * ファイルへブックマークを保存
	 * @param contentPath コンテンツパス
	 */
	public void saveBookmarks(String contentPath)
	{
		if( contentPath==null || contentPath.isEmpty())
		{	contentPath= this.contentPath;	}
		
		// The ".newzbm" name is always written, so a book loaded from an old ".zbm" file is stored
		// under the new name, and later loads prefer it; this method leaves the old file in place.
		int index = contentPath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String fileName = contentPath.substring(0, index);
		
		fileName = CommonUtils.concat(fileName, BOOKMARK_FILE_EXTENSION);
		
		FileOutputStream fos = null;
		try {
			// Passing false truncates, so the whole file is replaced rather than appended to.
			fos = new FileOutputStream(fileName, false);
		} catch (FileNotFoundException e1) {
			// どうにもできないので、終了
			return;
		}

		ObjectOutputStream out = null;

		try {
			out = new ObjectOutputStream(fos);
			
			out.writeInt(this.ident);
			out.writeInt(this.version);
			out.writeInt(this.typeDirection);
			
			// The count comes before the entries because the load loops read exactly that many
			// objects.
			out.writeInt(this.bookmarkInfos.size());
			
			for(int i = 0; i < this.bookmarkInfos.size(); i++)
			{
				out.writeObject(this.bookmarkInfos.get(i));
			}
			
			// A null resumeInfo or closeInfo is written as a null reference and reads back as
			// null.
			out.writeObject(this.resumeInfo);
			out.writeObject(this.closeInfo);
		} catch (IOException e) {
			// ファイルへの保存ができなかった場合、どうにもできないので、
			// あきらめて終了する
		}
		finally {
			try {
				if (out != null)
					out.close();
				if(fos!=null) fos.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 指定したブックマーク情報のリストをブックマークファイルへ保存します。
	 * @param contentPath コンテンツパス
	 * @param bookmarkInfoList 保存するブックマーク情報のリスト
	 * @return 常にtrue
	 */
	public boolean setBookMarksInfo(String contentPath, ArrayList bookmarkInfoList)
	{
		if(contentPath==null || contentPath.isEmpty())
		{
			contentPath=this.contentPath;
		}
		// Writes the given list in place of bookmarkInfos, with this object's header, resumeInfo
		// and closeInfo; the list in memory is not changed.
		int i = contentPath.lastIndexOf(CONTENT_FILE_EXTENSION);
		String fileName = contentPath.substring(0, i);
		
		fileName = CommonUtils.concat(fileName, BOOKMARK_FILE_EXTENSION);
		
		FileOutputStream fos = null;
		try {
			// Returns true even when the file cannot be opened, so the result does not tell the
			// caller whether anything was written.
			fos = new FileOutputStream(fileName, false);
		} catch (FileNotFoundException e1) {
			// どうにもできないので、終了
			return true;
		}

		ObjectOutputStream out = null;

		try {
			out = new ObjectOutputStream(fos);
			
			out.writeInt(this.ident);
			out.writeInt(this.version);
			out.writeInt(this.typeDirection);
			
			out.writeInt(bookmarkInfoList.size());
			
			for(int j = 0; j < bookmarkInfoList.size(); j++)
			{
				out.writeObject(bookmarkInfoList.get(j));
			}
			
			out.writeObject(this.resumeInfo);
			out.writeObject(this.closeInfo);
		} catch (IOException e) {
			// ファイルへの保存ができなかった場合、どうにもできないので、
			// あきらめて終了する
		}finally{
			try {
				if (out != null)
					out.close();
				if(fos!=null) fos.close();
			} catch (IOException e) {
			}
		}
		
		return true;
	}
	
	/**
	 * しおり文字列を変更します
	 * @param index ブックマーク番号
	 * @param newString 設定するしおり文字列
	 * @return 変更した場合true
	 */
	public boolean setBookmarkName(int index, String newString)
	{
		BookmarkInfo localBookmarkInfo = null;
		// Renaming changes the object in memory only; it reaches the file at the next save.
		if(index==BOOKMARK_RESUME){
			localBookmarkInfo = resumeInfo;
		}else if (index < this.bookmarkInfos.size())
		{
			localBookmarkInfo = getBookmark(index);
		}

		boolean returnFlag = false;
		if (localBookmarkInfo != null)
		{
			localBookmarkInfo.sioriString = newString;
			returnFlag = true;
		}

		return returnFlag;
	}

	/**
	 * 指定した状態をResume情報として設定し、ブックマークファイルへ保存します
	 * @param closeWAreaBuf CloseInfo 用 バッファー
	 * @param closeSectionInfo CloseInfo 用 セクション情報
	 * @param closeSectionBuf CloseInfo 用 セクションバッファ
	 * @param closeSelectChars CloseInfo 用 選択文字数
	 * @return 設定結果
	 * <ul>
	 * <li><b><em>true</em></b>：Resume情報と終了時の情報を設定し保存した場合</li>
	 * <li><b><em>false</em></b>：それ以外の場合</li>
	 * </ul>
	 */
	public boolean setResume( long rsmflowID, long rsmcharID, int rsmwordID, int rsmblockNo,
			long rsmoffset, String rsmsioriString, 
			int rsmsecDirStartPos, int rsmsecClippingOffset,
			String rsmtopString, String rsmwordString, String rsmcontentsName,String rsmcontentsPassword,
			long rsmflowIndex,String rsmparamString , 
			byte[] closeWAreaBuf, int closeSectionInfo, byte[] closeSectionBuf, int  closeSelectChars    )
	{
		boolean returnFlag = false;
		this.resumeInfo = new BookmarkInfo(rsmflowID, rsmcharID, rsmwordID, rsmblockNo, rsmoffset, rsmsioriString, 
				rsmsecDirStartPos, rsmsecClippingOffset, 
				rsmtopString, rsmwordString, rsmcontentsName,rsmcontentsPassword,
				rsmflowIndex, rsmparamString);
		// Both objects are built from the arguments as given and replace any earlier resume and
		// close state.
		this.closeInfo = new CloseInfo(closeWAreaBuf, closeSectionInfo, closeSectionBuf, closeSelectChars);
		// Newly constructed objects are never null, so this branch always saves to the
		// constructor's path and returns true, even when the save itself fails without a sign.
		if ((this.resumeInfo != null) && (this.closeInfo != null))
		{
			this.saveBookmarks(this.contentPath);
			returnFlag = true;
		}
		
		return returnFlag;
	}

}
