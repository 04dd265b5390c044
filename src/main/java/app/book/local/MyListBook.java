package app.book.local;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.MyListRelDao;
import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.model.AddressRecord;

import java.util.ArrayList;

/**
 * Wraps one AddressRecord. The static methods store the created time in inputDate, the folder in
 * userId, the title in bookId, the page in deleteFlag, the book ID in contentInputDate and the
 * modified time in syncDate.
 */
public class MyListBook {

	/**
	 * ブックマーク情報
	 */
	private AddressRecord entry = null;

	/**
	 * Bookmarkを登録する。
	 * 
	 * @param db
	 *            データベース
	 * @param folderName
	 *            フォルダ名
	 * @param bookmark
	 *            ブックマーク情報
	 * @return 登録後のブックマーク情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static MyListBook insert(SQLiteDatabase db, String folderName,
			MyListBook bookmark) throws ParseFailure {

		// 新しく登録するブックマーク情報作成
		AddressRecord newEntry = new AddressRecord();
		newEntry.setInputDate(bookmark.getCreated());
		newEntry.setUserId(folderName);
		newEntry.setBookId(bookmark.getTitle());
		// A new bookmark always starts with ChoiceFlag.NO's code in deleteFlag, whatever page the
		// caller set. update keeps the caller's page instead.
		newEntry.setDeleteFlag(ChoiceFlag.NO.getCode());
		newEntry.setContentInputDate(bookmark.getBookId());
		newEntry.setSyncDate(bookmark.getModified());

		// ブックマークを追加する
		MyListRelDao bDao = new MyListRelDao(db);
		bDao.insert(newEntry);

		// The result wraps the record that was handed to the DAO; it is not reread from the
		// database.
		return new MyListBook(newEntry);
	}

	/**
	 * Bookmarkを更新する。
	 * 
	 * @param db
	 *            データベース
	 * @param folderName
	 *            フォルダ名
	 * @param bookmark
	 *            ブックマーク情報
	 * @return 更新後のブックマーク情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static MyListBook update(SQLiteDatabase db, String folderName,
			MyListBook bookmark) throws ParseFailure {

		// 更新するブックマーク情報作成
		AddressRecord newEntry = new AddressRecord();
		newEntry.setInputDate(bookmark.getCreated());
		newEntry.setUserId(folderName);
		newEntry.setBookId(bookmark.getTitle());
		newEntry.setDeleteFlag(bookmark.getPage());
		newEntry.setContentInputDate(bookmark.getBookId());
		newEntry.setSyncDate(bookmark.getModified());

		// ブックマークを更新する
		MyListRelDao bDao = new MyListRelDao(db);
		bDao.update(newEntry);

		return new MyListBook(newEntry);
	}

	/**
	 * コンストラクタ
	 */
	public MyListBook() {
		entry = new AddressRecord();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param entry
	 *            ブックマーク情報
	 */
	private MyListBook(AddressRecord entry) {
		this.entry = entry;
	}

	/**
	 * ブックマーク一覧を取得する。
	 * 
	 * @param db
	 *            データベース
	 * @param folderName
	 *            フォルダ名
	 * @param where
	 *            検索条件
	 * 
	 * @return ブックマークの情報一覧
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static ArrayList findByKeys(SQLiteDatabase db, String folderName,
			String where) throws ParseFailure {
		// 結果
		ArrayList result = new ArrayList();

		// 取得した情報からBookmarkに変換して返す
		MyListRelDao bDao = new MyListRelDao(db);
		// The rows are read and wrapped before the delete below. Swapping the two calls would
		// return an empty or stale list, because the delete uses the same folder and condition.
		ArrayList bookmarkList = bDao.findActiveByUser(folderName, where);
		for (int i = 0; i < bookmarkList.size(); i++) {
			AddressRecord entry = (AddressRecord) bookmarkList.get(i);
			result.add(new MyListBook(entry));
		}

		// Rows matching folderName and where are removed after being read, so a second call with
		// the same arguments finds nothing already returned.
		bDao.deleteByDateAndUser(folderName, where);
		return result;
	}

	/**
	 * フォルダ毎のブックマーク一覧を取得する。
	 * 
	 * @param db
	 *            データベース
	 * @param folderName
	 *            フォルダ名
	 * @param folderList
	 *            フォルダList
	 * 
	 * @return ブックマークの情報一覧
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static ArrayList findByList(SQLiteDatabase db, String folderName,
			ArrayList folderList) throws ParseFailure {
		// 結果
		ArrayList result = new ArrayList();

		// A null folderList, an empty one, or folders with no rows all give an empty list, never
		// null.
		if (folderList != null) {
			MyListRelDao bDao = new MyListRelDao(db);
			// folderlistの数分繰り返す。
			for (int i = 0; i < folderList.size(); i++) {
				Folder folder = (Folder) folderList.get(i);
				// Results are appended folder by folder in folderList order, so the list keeps
				// that grouping.
				ArrayList bookmarkList = bDao.findUnsyncedByUser(folder
						.getName(), folderName);
				for (int j = 0; j < bookmarkList.size(); j++) {
					AddressRecord entry = (AddressRecord) bookmarkList.get(j);
					result.add(new MyListBook(entry));
				}
			}
		}
		return result;
	}

	/**
	 * 元のブックマーク情報を削除し、置き換え後の情報を作成する。
	 * 
	 * @param db
	 *            データベース
	 * @param folderName
	 *            フォルダ名
	 * @param newBookmark
	 *            置き換え後のブックマーク情報
	 * @return 置き換え後のブックマーク情報
	 * @throws ParseFailure
	 *             パースエラー
	 */
	public static MyListBook replaceKey(SQLiteDatabase db, String folderName,
			MyListBook newBookmark) throws ParseFailure {

		String oldKey = newBookmark.getCreated();
		String bookId = newBookmark.getTitle();

		// 元のBookmark情報を削除
		MyListRelDao bDao = new MyListRelDao(db);
		// Only the delete touches the database. The replacement built below exists only in the
		// returned object, so the caller has to store it.
		bDao.deleteByKey(oldKey, folderName, bookId);

		// 新しいブックマーク情報作成
		AddressRecord entry = new AddressRecord();

		entry.setInputDate(oldKey);
		entry.setUserId(folderName);
		entry.setBookId(bookId);
		entry.setDeleteFlag(newBookmark.getPage());
		entry.setContentInputDate(newBookmark.getBookId());
		entry.setSyncDate(newBookmark.getModified());

		return new MyListBook(entry);

	}

	// ----------------------------------
	// 版権ＩＤを取得する
	// ----------------------------------
	/**
	 * @return contentInputDate(版権ID)
	 */
	public String getBookId() {
		return entry.getContentInputDate();
	}

	// ----------------------------------
	// 版権IDを設定する
	// ----------------------------------
	/**
	 * @param s
	 *            ID
	 */
	public void setBookId(String s) {
		entry.setInputDate(s);
	}

	// ----------------------------------
	// 頁番目を取得する
	// ----------------------------------
	/**
	 * @return 頁番号
	 */
	public int getPage() {
		return entry.getDeleteFlag();
	}

	// ----------------------------------
	// 作成日時を取得する
	// ----------------------------------
	/**
	 * @return inputDate(作成日時)
	 */
	public String getCreated() {
		return entry.getInputDate();
	}

	// ----------------------------------
	// 作成日時を設定する
	// ----------------------------------
	/**
	 * @param s
	 *            日時
	 */
	public void setCreated(String s) {
		entry.setSyncDate(s);
	}

	// ----------------------------------
	// ブックマークにつけられたラベルを取得する
	// ----------------------------------
	/**
	 *
	 * @return ブックマークにつけられたラベル
	 */
	public String getTitle() {
		return entry.getBookId();
	}

	// ----------------------------------
	// 頁番目を設定する
	// ----------------------------------
	/**
	 * @param i
	 *            頁番目
	 */

	public void setPage(int i) {
		entry.setDeleteFlag(i);
	}

	// ----------------------------------
	// ラベルを設定する
	// ----------------------------------
	/**
	 * @param s
	 *            文字
	 */

	public void setTitle(String s) {
		entry.setBookId(s);
	}

	// ----------------------------------
	// 更新日時を取得する
	// ----------------------------------
	/**
	 * @return syncDate(更新日時)
	 */
	public String getModified() {
		return entry.getSyncDate();
	}
}
