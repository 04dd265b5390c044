/*
 * Singleton that holds one book's sync state: a DatabaseStore session, a SyncDataBean with content
 * metadata, mark and bookmark lists and their lookup tables, and a ContentsProperty with viewer
 * mode and page count. initializeSequence must run first, because it creates the store, bean and
 * property and installs a BSSyncHandler on the reader. getBookReedSequence then copies viewer
 * state from BSFace, sets the content type and loads both lists. Add, update and remove calls
 * write through the store and reload the affected list. executeSyncSequence starts a SyncTask
 * whose finish code BSSyncHandler routes back to the reader.
 */
package jp.co.telteno.android.dnpstream.syncaccessor;

import android.text.TextUtils;
import android.util.Log;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.mylist.sync.DatabaseStore;
import app.mylist.sync.SyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.jpeg.BSKoma;
import jp.co.telteno.android.bsreader.phase2.BookMarkIconList;
import jp.co.telteno.android.bsreader.phase2.CommentIconList;
import jp.co.telteno.android.bsreader.rscrl.BSRScrl;
import jp.co.telteno.android.comicsurfing.BSCanvas;
import jp.co.telteno.android.comicsurfing.BSReader;

public class BSSyncManager{
	final static private int KOMA = 0;
	final static private int RSCRL = 1;
	
	/**
	 * A list counts as full at 100 items; checkCommentSizeError and checkBookMarkSizeError compare
	 * against these limits.
	 */
	final static private int COMMENT_MAX = 100;
	final static private int BOOKMARK_MAX = 100;
	
	//コンテンツ名前一覧、コンテンツタイプ判別用に使用
	final static private String[] CONTENTS_NAME = {"BSRNEO", "BSRHF"};
	
	/**
	 * Taken from initializeSequence's argument and returned unchanged by getSyncButtonFlag.
	 */
	private boolean isNoSync = false;
	final static private BSSyncManager syncManager = new BSSyncManager();
	private DatabaseStore accesser = null;
	private SyncDataBean syncDataBean = null;
	private ContentsProperty contentsProperty = null;
	/**
	 * Kept so that cancelSyncSequence can cancel the most recently started task.
	 */
	private SyncTask readingInfoSyncTask = null;
	
	/**
	 * Result of openSession; it gates the add and save methods and decides whether loaded lists
	 * are used or replaced by empty ones.
	 */
	private boolean isInitSuccess = false;
	
	private BSSyncManager() {
		
	}
	
	/**
	 * BSSyncManagerクラスのインスタンスを取得します。
	 * @return インスタンス
	 */
	public static BSSyncManager getInstance(){
		return syncManager;
	}
	
	/**
	 * 本棚の同期処理のコマで利用するボタンを有効／無効化する<br>
	 * 同期処理がアクティベートしていない場合、処理は無効とみなします。
	 * @return true=同期処理有効、false＝同期処理無効
	 */
	public boolean getSyncButtonFlag(){
		return isNoSync;
	}

	/**
	 * DatabaseStoreオブジェクト生成、コンテンツパスの登録を実行します。
	 * @param trgt コンテンツパス
	 * @param canvas ビューワーコントロールを行うクラス
	 * @param isNoSync 同期ボタン用フラグ（getSyncButtonFlagで返却）
	 * @return boolean true=同期処理有効、false=同期処理無効
	 */
	public boolean initializeSequence(String trgt, BSCanvas canvas, boolean isNoSync){
		boolean canSync = false;
		accesser = new DatabaseStore(canvas.m_parent.getApplicationContext());
		// A failed open is only logged; setup still continues, so the bean, property and handler
		// exist and the getters do not hit null.
		canSync = accesser.openSession(trgt);
		if(!canSync){
			Log.d("BS", "sync initializeSequence failed");
		}
		// Bean and property are rebuilt on every call, which discards lists loaded for any earlier
		// content.
		syncDataBean = new SyncDataBean(this);
		contentsProperty = new ContentsProperty(this);
		
		// The handler is installed here because executeSyncSequence later passes the reader's sync
		// handler to SyncTask.
		canvas.m_parent.setSyncHandler(new BSSyncHandler(canvas));
		// The bean sets syncable to accesser.isLoggedOut() only if the session opened; otherwise
		// syncable is false.
		syncDataBean.initialize(canvas.m_parent, trgt, accesser.isLoggedOut(), canSync);
		
		isInitSuccess = canSync;
		this.isNoSync = isNoSync;
		return canSync;
	}

	/**
	 * 各ステータスプロパティを初期化する（主にアクティビティ破棄後の再生性時に行う）
	 */
	public void releseObject() {
		// isInitSuccess and isNoSync keep their values; methods that read the bean, property or
		// store throw NullPointerException until initializeSequence runs again.
		accesser = null;
		syncDataBean = null;
		readingInfoSyncTask = null;
		contentsProperty = null;
	}
	
	/**
	 * 同期処理可能か否かを返します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return boolean true=同期処理有効、false=同期処理無効
	 */
	public boolean isSyncable() {
		return syncDataBean.syncable;
	}

	/**
	 * バックグランドで本棚同期処理（syncServer）を行います。<br>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @param parent BSReaderクラス
	 */
	public void executeSyncSequence(BSReader parent) {
		// コンテントパス、コンテントＩＤ取得
        String contentID = syncDataBean.contentPath;
        
        try{
			// 本棚同期サーバアクセス処理
        	readingInfoSyncTask = new SyncTask(parent.getApplicationContext(), parent.getSyncHandler(), BSSyncDef.MSG_SYNC_FINISH);
			// The content path is the task's argument; the task gets MSG_SYNC_FINISH as its
			// message code, and BSSyncHandler answers that code by calling finishSyncProcessing on
			// the reader.
			readingInfoSyncTask.execute(contentID);
        }catch(Throwable t){
        	Log.d("devlog", t.getMessage());
        }
	}
	
	/**
	 * 本棚のページ移動無効化チェックの可否状態をor<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return true=無効化する、false=無効化させない
	 */
	public boolean isDisableMove() {
		return contentsProperty.isDisableMove;
	}
	
	/**
	 * スマートホンの可否状態を取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return true=スマートフォン有効状態、false=スマートフォン無効状態
	 */
	public boolean isSmartPhone() {
		return contentsProperty.isSmartPhone;
	}
	
	/**
	 * 総コマ数を取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return 総コマ数
	 */
	public int getFaileMax() {
		// Stays 0 until getBookReedSequence copies the page count from BSFace.
		return contentsProperty.fileMax;
	}
	
	/**
	 * 現在のビューワーモード（２＝コマ、３＝リフロー等）を取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return 現在のビューワーモード
	 */
	public int getViewerMode() {
		// Only 2 (koma) and 3 (reflow) are mapped to a content type; any other value leaves the
		// type "".
		return contentsProperty.viewerMode;
	}

	/**
	 * 最終同期処理読込ページを取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return 最終同期処理読込ページ
	 */
	public int getLastPageNo() {
		// Stays -1 until getBookReedSequence finds a stored page whose type tag matches.
		return syncDataBean.lastPageNo;
	}
	
	/**
	 * コンテンツ名を取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return コンテンツ名
	 */
	public String getContentTitle() {
		return syncDataBean.contentTitle;
	}
	
	/**
	 * コンテンツパブリシャ名を取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return コンテンツパブリシャ名
	 */
	public String getContentPublisher() {
		return syncDataBean.contentPublisher;
	}
	
	/**
	 * コンテンツ著作権者名を取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return コンテンツ著作権者名
	 */
	public String getContentAuthor() {
		return syncDataBean.contentAuthor;
	}

	/**
	 * コンテンツパスを取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return コンテンツパス
	 */
	public String getContentPath() {
		return syncDataBean.contentPath;
	}	
	
	/**
	 * コンテンツタイプ（コマorリフローモード）を返します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @return コンテンツタイプ（コマorリフローモード）
	 */
	public String getContentType() {
		return syncDataBean.contentType;
	}

	/**
	 * 本棚同期で利用する各Itemオブジェクトを取得します。<br/>
	 * 利用しているのは、しおりオブジェクト、マークオブジェクトです。
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 */
	public void getSyncAPIObjectes() {
		// Both loads filter by syncDataBean.contentType, so the type must be set first, as
		// getBookReedSequence does before calling this.
		getMarkSequence();
		getBookMarksSequence();
	}
	
	/**
	 * @param highLight マークオブジェクト（モデルクラス） 
	 * @return true=消去に成功、false=消去に失敗
	 */
	public boolean removeMarkSequence(LocalMarker highLight) {
			// A null result from replaceRecord counts as failure and leaves the mark list as it
			// was; on success the list and marksTable are reloaded so indices stay in step.
			LocalMarker removedRecord = accesser.replaceRecord(highLight);
			if(removedRecord == null) return false;
			getMarkSequence();
			return true;
	}

	/**
	 * @param highLight 更新するマークオブジェクト（モデルクラス） 
	 * @return true=更新に成功、false=更新に失敗
	 */
	public boolean updateCommentSequence(LocalMarker highLight) {
		LocalMarker result = accesser.updateRecord(highLight);
		if(result == null) return false;
		getMarkSequence();
		return true;
	}
	
	/**
	 * @param bookMark しおりオブジェクト（モデルクラス） 
	 * @return true=消去に成功、false=消去に失敗
	 */
	public boolean removeBookmarkSequence(Highlight bookMark) {
		// Removal goes through updateEntry; a null result returns false without reloading the
		// bookmark list.
		Highlight result = accesser.updateEntry(bookMark);
		if(result == null) return false;
		this.getBookMarksSequence();
		return true;
	}
	
	/**
	 * 追加するマークオブジェクトを初期化して登録します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @param trgtPage 追加するページ
	 * @param commentText コメントテキスト
	 * @return true=追加に成功、false=追加に失敗
	 */
	
	public boolean addMarkSequence(int trgtPage, String commentText) {
		if(!isInitSuccess) return false;
		
		LocalMarker result = null;
		LocalMarker highLight = new LocalMarker();
		// The page index is stored as text in two fields.
		highLight.setMemo(String.valueOf(trgtPage));
		highLight.setCreated(String.valueOf(trgtPage));
		// Percent through the book, truncated: page 4 of 10 gives (5 / 10) * 100 = 50; with
		// fileMax 0 the division gives Infinity, which the int cast turns into Integer.MAX_VALUE.
		highLight.setBookId((int)(((double)(trgtPage+1) / (double)contentsProperty.fileMax)*100));
		highLight.setNote(commentText);
		highLight.setBookIdText("");
		highLight.setPageIndex(CommentIconList.getCommentIcon());//コメント状況アイコン
		// The type tag is what createMarksTable compares, so marks added in the other viewer mode
		// are left out of marksTable.
		highLight.setStart(syncDataBean.contentType);//コンテントタイプを設定
		
		result = accesser.addRecord(highLight);
		if(null == result){
			return false;
		}
		
		this.getMarkSequence();
		return true;
	}
	
	/**
	 * 追加するしおりオブジェクトを初期化して登録します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @param trgtPage 追加するページ
	 * @return true=追加に成功、false=追加に失敗
	 */
	public boolean addBookmarkSequence(int trgtPage) {
		if(!isInitSuccess) return false;
		Highlight result = null;
		Highlight bookMark = new Highlight();
		// Same percent formula as for marks: page 0 of 200 gives (1 / 200) * 100 = 0.5, truncated
		// to 0.
		bookMark.setPageNo((int)(((double) (trgtPage+1) / (double)contentsProperty.fileMax)*100));
		bookMark.setStatus(String.valueOf(trgtPage));
		bookMark.setColor(BookMarkIconList.getBookMarkIcon());
		bookMark.setText(syncDataBean.contentType);
		result = accesser.addEntry(bookMark);
		if(result == null) return false;
		this.getBookMarksSequence();
		return true;
	}
	

	/**
	 * 指定のコンテントタイプが現在のコンテントタイプと同一の場合TRUEを返します。<br/>
	 * いずれかがnullの場合はFALSEを返します。
	 * @param trgtContentType 種別判定をするコンテントタイプ
	 * @return true=同一種別、false=異種別
	 */
	public boolean isCompatibilityContentType(String trgtContentType) {
		// contentType is "" when the viewer mode is neither 2 nor 3; it then matches only items
		// tagged "".
		String comparisonType = syncDataBean.contentType;
		if(trgtContentType == null || comparisonType == null){
			return false;
		}
		return (comparisonType.equals(trgtContentType));
	}
	
	/**
	 * 最終閲覧ページを取得し、最終同期処理読込ページとして保持します。<br/>
	 * コンテントタイプが一致しない場合、または取得に失敗した場合は保持しません。
	 * @param mFace ビューワー情報
	 * @return true=取得成功、false=取得失敗
	 */
	public boolean getBookReedSequence(BSFace mFace) {
		
		int pageNo = 0;
		
		boolean result = false;
		Memo mbook;
		// Loads the stored reading position before the viewer state is copied; the result is
		// checked only after the lists are loaded.
		mbook = accesser.loadItem();
		
		// Copies viewer state first, since the content type below and every later percent
		// calculation depend on it.
		contentsProperty.isDisableMove = mFace.isDisenableMoveMenu();
		contentsProperty.fileMax = mFace.getFileMax();
		contentsProperty.viewerMode = mFace.getViewerMode();
		contentsProperty.isSmartPhone = mFace.isSmartphone();
		
		syncDataBean.contentType = "";
		
		if(contentsProperty.viewerMode == 2){				//コマモード
			syncDataBean.contentType = CONTENTS_NAME[0];
		}else if(contentsProperty.viewerMode == 3){			//リフローモード
			syncDataBean.contentType = CONTENTS_NAME[1];
		}
		
		this.getSyncAPIObjectes();
		//コンテントタイプが一致すればofsetをpageに展開
		if(mbook != null && !TextUtils.isEmpty(mbook.getModified()) && this.isCompatibilityContentType(mbook.getText())){
			pageNo = Integer.parseInt(mbook.getModified());//ページ
		}else{
			pageNo = -1;
		}

		// On failure lastPageNo keeps its previous value, which is -1 unless an earlier call
		// succeeded.
		if(pageNo != -1){
			//モデルクラスへ送る
			syncDataBean.lastPageNo = pageNo;
			result = true;
		}
		return result;
	}
	
	/**
	 * 現在の閲覧ページを本棚同期用に保存します。<br/>
	 * 同期処理権限がアクティベートしていない場合、処理は無効とみなします。
	 * @param canvas ビューワーコントロールを行うクラス
	 * @return true=保存に成功、false=保存に失敗
	 */
	public boolean saveBookReedSequence(AbstractBSCanvas canvas) {
		if(!isInitSuccess) return false;
		int fileMax = contentsProperty.fileMax;
		int pageNo;
		// The page comes from the koma viewer or the reflow scroller; if the needed one is null,
		// nothing is saved and false is returned.
		if(contentsProperty.viewerMode == 2){				//コマモード
			BSKoma koma = canvas.m_koma;
			if(koma == null) return false;
			pageNo = koma.getKomaNo();
		}else if(contentsProperty.viewerMode == 3){			//リフローモード
			BSRScrl rscrl = canvas.m_rscrl;
			if(rscrl == null) return false;
			pageNo = rscrl.getRScrlPageNo();
		}else{
			// Any other viewer mode saves page 0.
			pageNo = 0;
		}
		// Page 9 of 10 saves (10 / 10) * 100 = 100 percent.
		int progress = (int)(((double)(pageNo+1) / (double)fileMax)*100);
		Memo memo = new Memo();
		memo.setOffset(progress);
		memo.setBookId(String.valueOf(pageNo));
		memo.setText(syncDataBean.contentType);
		// A non-null result from saveItem counts as success.
		return accesser.saveItem(memo) != null;
	}
	
	/**
	 * マークリストを取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、空のリストとします。<br/>
	 */
	public void getMarkSequence() {
		//マーク情報を読み込む
		syncDataBean.marks = accesser.loadAllRecords();
		// The loaded list is used only if it is non-null and initialization succeeded; otherwise
		// an empty list replaces it, so later size() calls never see null.
		if(syncDataBean.marks != null && isInitSuccess){
			syncDataBean.createMarksTable();
		}else{//取得できない場合、または初期化に失敗している場合は空のリストで初期化
			syncDataBean.marks = new ArrayList();
			syncDataBean.createMarksTable();
		}
		// This flag lets getMark, getMarkIndex and isMainIcon return early without touching the
		// table.
		syncDataBean.isMarksEmpty = (syncDataBean.marks.size() == 0)?true:false;
	}

	/**
	 * しおりリストを取得します。<br/>
	 * 同期処理権限がアクティベートしていない場合、空のリストとします。<br/>
	 */
	public void getBookMarksSequence() {
		// Same fallback as for marks: a null load or a failed initialization leaves an empty
		// bookmark list and table.
		syncDataBean.bookmarks = accesser.loadEntries();
		if(syncDataBean.bookmarks != null && isInitSuccess){
			syncDataBean.createBookmarkTable();
		}else{//取得できない場合、または初期化に失敗している場合は空のリストで初期化
			syncDataBean.bookmarks = new ArrayList();
			syncDataBean.createBookmarkTable();
		}
		syncDataBean.isBookMarksEmpty = (syncDataBean.bookmarks.size() == 0)?true:false;
	}

	/**
	 * 本棚同期のバックグランド処理を中断します。<br/>
	 * バックグランド処理を走らせる前に、初期化処理とコンテンツパスの登録を<br/>
	 * 行う必要があります。
	 */
	public void cancelSyncSequence() {
		try{
			// Only the task from the most recent executeSyncSequence is cancelled; with none
			// started this does nothing.
			if(readingInfoSyncTask != null){
				readingInfoSyncTask.cancel(true);
			}
		}catch(Throwable t){
			Log.d("devlog", t.getMessage());
		}
	}
	
	/**
	 * しおりリストの最大値に達しているか否かを確認します。
	 * @return true＝最大値に達している、false＝最大値に達していない
	 */
	public boolean checkBookMarkSizeError() {
		// Returns false while the list is still null; 99 bookmarks give false, 100 or more give
		// true.
		if(syncDataBean.bookmarks == null) return false;
		if(syncDataBean.bookmarks.size() < BOOKMARK_MAX) return false;
		return true;
	}
	
	/**
	 * マークリストの最大値に達しているか否かを確認します。
	 * @return true＝最大値に達している、false＝最大値に達していない
	 */
	public boolean checkCommentSizeError() {
		// Same rule as for bookmarks: a null list gives false, 100 or more marks give true.
		if(syncDataBean.marks == null) return false;
		if(syncDataBean.marks.size() < COMMENT_MAX) return false;

		return true;
	}
	
	/**
	 * ページに対するしおりオブジェクトを取得する
	 * @param ofs ページナンバー
	 * @return 取得結果、無い場合はnull
	 */
	public Highlight getBookmark(int ofs){
		if(syncDataBean.isBookMarksEmpty) return null;		
		Integer comparisonValue = ofs;
		// bookmarksTable maps page to list index, so one lookup finds the bookmark; a page not in
		// the table returns null.
		Integer bookMarkIndex = (Integer)syncDataBean.bookmarksTable.get(comparisonValue);
		Highlight result;
		if(bookMarkIndex == null){
			result = null;
		}else{
			result = (Highlight)syncDataBean.bookmarks.get(bookMarkIndex);
		}
		return result;
	}
	
	/**
	 * ページに対するコメントオブジェクトを取得する
	 * @param ofs ページナンバー
	 * @return 取得結果、無い場合はnull
	 */
	public ArrayList getMark(int ofs){
		if(syncDataBean.isMarksEmpty) return null;
		ArrayList<Integer> result = new ArrayList<Integer>();
		Integer comparisonValue = ofs;
		@SuppressWarnings("static-access")
		Iterator<Integer> keys = syncDataBean.marksTable.keySet().iterator();
		Integer mapKey = null;
		while( keys.hasNext() ){
			mapKey = keys.next();
		    if(comparisonValue.equals(syncDataBean.marksTable.get(mapKey))){
		    	result.add(mapKey);
			}
		}
		// With marksTable {0:5, 2:5, 3:7} and ofs 5, the indices are 0 and 2, and marks 0 and 2
		// are returned in HashMap iteration order.
		Integer[] indexArray = (Integer[])result.toArray(new Integer[]{});
		  ArrayList selected = new ArrayList();
		  for( int i=0; i<indexArray.length; i++ ) {
		    mapKey = indexArray[i];
		    selected.add(syncDataBean.marks.get(mapKey));
		  }
		// Returns null rather than an empty list when no mark is on the page.
		if(selected.size() == 0){
			selected = null;
		}
		return selected;
	}
	
	/**
	 * ページに対するマークのうち、最新（インデックスが最大）のもののインデックスを取得する
	 * @param ofs ページナンバー
	 * @return マークインデックス、無い場合はnull
	 */
	public Integer getMarkIndex(int ofs){
		if(syncDataBean.isMarksEmpty) return null;
		Integer result = null;
		Integer comparisonValue = ofs;
		@SuppressWarnings("static-access")
		Iterator<Integer> keys = syncDataBean.marksTable.keySet().iterator();
		Integer mapKey = null;
		while( keys.hasNext() ){
			mapKey = keys.next();
		    // With marksTable {0:5, 2:5, 3:7} and ofs 5, result becomes 0 and then 2, so 2 is
		    // returned.
		    if(comparisonValue.equals(syncDataBean.marksTable.get(mapKey))){
		    	if(result == null) result = mapKey;
			    if(result < mapKey) result = mapKey;
			}
		}
		return result;
	}
	
	/**
	 * ページにしおりまたはマークが存在するか否かを判定する
	 * @param ofs ページナンバー
	 * @return true=存在する、false=存在しない
	 */
	public boolean isMainIcon(int ofs){
		// Both lists empty returns false without reading either table.
		if(syncDataBean.isMarksEmpty && syncDataBean.isBookMarksEmpty) return false;
		Integer result;
		Integer comparisonValue = ofs;

		boolean isBookMark = false;
		// The bookmark check is a direct lookup, so it runs before the scan of marks.
		result = (Integer)syncDataBean.bookmarksTable.get(comparisonValue);
		if(result != null) isBookMark = true;
		
		if(isBookMark) return true;
		
		
		@SuppressWarnings("static-access")
		Iterator<Integer> keys = syncDataBean.marksTable.keySet().iterator();
		Integer mapKey = null;
		while( keys.hasNext() ){
			mapKey = keys.next();
		    if(comparisonValue.equals(syncDataBean.marksTable.get(mapKey))){
		    	isBookMark = true;
		    	break;
			}
		}
		
		return isBookMark;
	}

	/**
	 * マークリストの最大アイテムインデックスを取得します。
	 * @return 最大アイテムインデックス
	 */
	public Integer getMaxMarkIndex() {
		// Highest list index among marks whose type tag matched, as set by createMarksTable.
		return syncDataBean.maxMarkIndex;
	}

	/**
	 * マークリストの最少アイテムインデックスを取得します。
	 * @return 最少アイテムインデックス
	 */
	public Integer getMinMarkIndex() {
		// Lowest such index; null when no mark matched the current type at the last rebuild.
		return syncDataBean.minMarkIndex;
	}
	
	/**
	 * 現在取得しているマークオブジェクトのリストを取得します。<br>
	 * 正常に初期化されていない場合、呼び出しは無効です。
	 * @return　マークリスト
	 */
	public ArrayList getMarks() {
		// Returns the bean's own list, the one marksTable indexes into, so changing it would break
		// that table until getMarkSequence runs again.
		return syncDataBean.marks;
	}

	/**
	 * 現在取得しているしおりオブジェクトのリストを取得します。<br>
	 * 正常に初期化されていない場合、呼び出しは無効です。
	 * @return　しおりリスト
	 */
	public ArrayList getBookmarks() {
		return syncDataBean.bookmarks;
	}
	
	/**
	 * 現在同期処理が利用可能な状態にあるか否かを判定します。<br>
	 * 明示的にに無効化工程を行うまで、一度取得された値は変化しません。
	 * @return　有効・無効フラグ
	 */
	public boolean isInitSuccess() {
		// Set only by initializeSequence; releseObject does not reset it.
		return isInitSuccess;
	}
}
