/*
 * Per-content sync state that BSSyncManager creates and fills: metadata copied from the reader,
 * the mark and bookmark lists loaded from the store, and lookup tables between list indices and
 * page numbers. The tables are rebuilt from the lists after every load and keep only items whose
 * type tag matches the owner's current content type.
 */
package jp.co.telteno.android.dnpstream.syncaccessor;

import app.book.local.Highlight;
import app.book.local.LocalMarker;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.telteno.android.comicsurfing.BSReader;

/**
 * SyncDataBean<br />
 * BookStreamのビューワー側の要素を
 * モデルクラスに映すクラス
 *
 */
class SyncDataBean {
	
	final BSSyncManager owner;
	
	boolean syncable = false;//同期処理可能でるか否か

	String contentPath = null;//コンテントパス
	int lastPageNo = -1;//本棚同期サーバーから復帰したMemo内のページ
	String contentType = null;//コンテントタイプ（リフローかコマか）
	String contentTitle = null;
	String contentPublisher = null;
	String contentAuthor = null;
	
	ArrayList marks = null;	//モデルクラスへ送る
	/**
	 * Maps mark list index to page number, so one page can hold several marks.
	 */
	HashMap marksTable = null;
	Integer maxMarkIndex, minMarkIndex;//モデルクラス
	
	boolean isMarksEmpty = true;
	
	ArrayList bookmarks = null;	//モデルクラスへ送る
	/**
	 * Maps page number to bookmark list index, the reverse direction of marksTable.
	 */
	HashMap bookmarksTable = null;
	
	boolean isBookMarksEmpty = true;
	
	SyncDataBean(BSSyncManager newOwner){
		this.owner = newOwner;
	}
	
	
	final void initialize(BSReader parent, String trgt, boolean isOnline, boolean isInit){
		
		contentPath = trgt;
		
		// syncable is true only when the session opened and the flag passed as isOnline is true.
		syncable = (isInit)?isOnline:false;
		
		contentPublisher = parent.getContentsPublisher();
		contentTitle = parent.getContentsTitle();
		contentAuthor = parent.getContentsAouthor();
	}
	
	/**
	 * createMarksTable<br />
	 * マークのインデックスに対するページのハッシュテーブルを生成する。<br />
	 */
	final void createMarksTable(){
		
		int objectSize = this.marks.size();
		this.minMarkIndex = null;
		HashMap result = new HashMap();
	    for ( int index = 0; index < objectSize; index ++ ) {
			LocalMarker mark = (LocalMarker)marks.get(index);
		    if(owner.isCompatibilityContentType(mark.getStart())){
		    	// Integer.parseInt throws NumberFormatException if getModified() is not a number,
		    	// and marksTable then keeps its old value, because it is assigned only after the
		    	// loop.
		    	result.put(index, Integer.parseInt(mark.getModified()));
		    	if(minMarkIndex == null) minMarkIndex = index;
		    	maxMarkIndex = index;
			}
	    }
		
		marksTable = result;
	}
	
	
	protected void createBookmarkTable(){
		Integer key = 0;
		int objectSize = bookmarks.size();
		// ページに対するしおりのインデックスのテーブルを生成する
		HashMap result = new HashMap();
		for ( int index = 0; index < objectSize; index ++ ) {
			Highlight bookMark = (Highlight)bookmarks.get(index);
		    if(owner.isCompatibilityContentType(bookMark.getPage())){
		    	key = Integer.valueOf(bookMark.getText());
		    	// A second bookmark on the same page overwrites the first in the table, so the
		    	// later list index wins.
		    	result.put(key, index);
			}
		}
		bookmarksTable = result;
	}
}
