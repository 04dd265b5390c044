/*
 * Orders BookmarkInfo objects by their modifiedDate fields, using that field's own compareTo, so a
 * sort with it puts them in ascending modifiedDate order.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import java.util.Comparator;

import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.BookmarkInfo;

/**
 * ブックマーク情報を更新日時で比較するクラス
 *
 */
class BookmarkDateComparator implements Comparator<BookmarkInfo>{
    @Override
	public int compare(BookmarkInfo bookmarkinfo, BookmarkInfo bookmarkinfo1){
    	return bookmarkinfo.modifiedDate.compareTo(bookmarkinfo1.modifiedDate);
	}
}
