/*
 * Manages the current user's reading lists, stored as ReportRecord rows, with AddressRecord rows
 * linking a list to single books through MyListDao and MyListRelDao. A ReadingRecord wraps one
 * list row, and that row's input date string is the list key for every update, lookup and link.
 * Each write opens a writable database, brackets its DAO calls with the StorageUtils begin, finish
 * and end calls, and closes the database, letting ParseFailure and other exceptions escape. The
 * reads swallow failures and return an empty list, null or false.
 */
package jp.co.seldevex.eps.ebook_app.android.bookshelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.font.Settings2;
import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.MbjDatabaseHelper;
import app.db.model.AddressRecord;
import app.db.model.ReportRecord;
import app.book.query.MyListDao;
import app.book.query.MyListRelDao;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ReadingRecord extends BookEntryBase {

	/**
	 * Accessors pass through to the wrapped row: order is its sort value, index its delete flag,
	 * book id its input date and name its list name.
	 */
	public int getOrder() {
		return this.entry.getSort();
	}
	public void setOrder(int order) {
		this.entry.setSort(order);
	}
	public int getIndex() {
		return this.entry.getDeleteFlag();
	}
	public String getBookId() {
		return this.entry.getInputDate();
	}
	public void setName(String name) {
		this.entry.setListName(name);
	}
	public String getName() {
		return this.entry.getListName();
	}

	/**
	 * Starts as a blank row so a caller can set name and order on a new ReadingRecord before
	 * calling create.
	 */
	private ReportRecord entry = new ReportRecord();

	public ReadingRecord() {
	}

	private ReadingRecord(ReportRecord obj) {
		this.entry = obj;
	}

	/**
	 * Writes each record's order back, stamping every row with the same timestamp and an empty
	 * final argument; finishTransaction is reached only if every update succeeded, while
	 * endTransaction runs in finally either way.
	 */
	static public void saveAll(Context context, ArrayList<ReadingRecord> list) throws ParseFailure
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean active = false;

		try {
			db = helper.getWritableDatabase();
			active = StorageUtils.beginTransaction(db);
			String when = StorageUtils.formatDateTime(new Date());

			MyListDao dao = new MyListDao(db);
			for (int i = 0; i < list.size(); i++) {
				ReadingRecord entry = list.get(i);
				dao.updateSortAndDates(entry.getBookId(), entry.getOrder(), when, "");
			}
			StorageUtils.finishTransaction(db, active);
		} finally {
			StorageUtils.endTransaction(db, active);
			if (db != null)
				db.close();
		}
	}

	public void rename(Context context) throws ParseFailure
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean active = false;

		try {
			db = helper.getWritableDatabase();
			active = StorageUtils.beginTransaction(db);
			String when = StorageUtils.formatDateTime(new Date());

			MyListDao dao = new MyListDao(db);
			dao.updateListName(getBookId(), getName(), when);
			StorageUtils.finishTransaction(db, active);
		} finally {
			StorageUtils.endTransaction(db, active);
			if (db != null)
				db.close();
		}
	}

	/**
	 * Inserts a new list row from this object's name and order, keyed by the current time
	 * formatted to milliseconds, with the delete flag at NO and an empty sync date. This object is
	 * left unchanged, and the returned ReadingRecord wraps the stored row.
	 */
	public ReadingRecord create(Context context) throws ParseFailure
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean active = false;
		Settings2 settings = Settings2.getInstance();
		ReportRecord entry;

		try {
			db = helper.getWritableDatabase();
			active = StorageUtils.beginTransaction(db);
			Date now = new Date();
			String id = StorageUtils.formatDateTimeMillis(now);
			String when = StorageUtils.formatDateTime(now);

			entry = new ReportRecord();
			entry.setInputDate(id);
			entry.setUserId(settings.getUserId());
			entry.setListName(getName());
			entry.setSort(getOrder());
			entry.setDeleteFlag(ChoiceFlag.NO.getCode());
			entry.setUpdateDate(when);
			entry.setSyncDate("");

			MyListDao dao = new MyListDao(db);
			dao.insert(entry);
			StorageUtils.finishTransaction(db, active);
		} finally {
			StorageUtils.endTransaction(db, active);
			if (db != null)
				db.close();
		}
		return new ReadingRecord(entry);
	}

	/**
	 * Stamps the list row, then sets one book link per key from map. Every key needs a value in
	 * map, because a missing one leaves flag null, booleanValue throws and finishTransaction is
	 * skipped.
	 */
	public void updateFlags(Context context, ArrayList<String> keys, HashMap<String, Boolean> map) throws ParseFailure
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean active = false;

		try {
			db = helper.getWritableDatabase();
			active = StorageUtils.beginTransaction(db);
			String when = StorageUtils.formatDateTime(new Date());

			MyListDao main = new MyListDao(db);
			main.updateSyncState(getBookId(), when, "");
			for (int i = 0; i < keys.size(); i++) {
				String bookId = keys.get(i);
				Boolean flag = map.get(bookId);
				this.upsertFlag(db, bookId, flag.booleanValue());
			}
			StorageUtils.finishTransaction(db, active);
		} finally {
			StorageUtils.endTransaction(db, active);
			if (db != null)
				db.close();
		}
	}

	public void updateFlag(Context context, String bookId, boolean flag) throws ParseFailure
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean active = false;

		try {
			db = helper.getWritableDatabase();
			active = StorageUtils.beginTransaction(db);
			String when = StorageUtils.formatDateTime(new Date());

			MyListDao main = new MyListDao(db);
			main.updateSyncState(getBookId(), when, "");
			this.upsertFlag(db, bookId, flag);
			StorageUtils.finishTransaction(db, active);
		} finally {
			StorageUtils.endTransaction(db, active);
			if (db != null)
				db.close();
		}
	}

	/**
	 * True only when a link row exists for this list, user and book and its delete flag equals the
	 * NO code; a missing row or any failure gives false.
	 */
	public boolean isMarked(Context context, String bookId)
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();
		AddressRecord entry;
		boolean result = false;

		try {
			db = helper.getReadableDatabase();

			MyListRelDao main = new MyListRelDao(db);
			entry = main.findByKey(getBookId(), settings.getUserId(), bookId);

			if (entry != null)
				result = (entry.getDeleteFlag() == ChoiceFlag.NO.getCode() ? true : false);
		} catch (Throwable e) {
			// A failed lookup counts as not marked.
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * Sets the list's delete flag to YES, then removes its book links in the same transaction,
	 * using the user id stored in the wrapped row rather than the one in Settings2.
	 */
	public void resetStatus(Context context) throws ParseFailure
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		boolean active = false;

		try {
			db = helper.getWritableDatabase();
			active = StorageUtils.beginTransaction(db);
			String when = StorageUtils.formatDateTime(new Date());

			MyListDao main = new MyListDao(db);
			main.updateDeleteFlag(getBookId(), ChoiceFlag.YES.getCode(), when, "");
			MyListRelDao dao = new MyListRelDao(db);
			dao.deleteByDateAndUser(getBookId(), entry.getUserId());
			StorageUtils.finishTransaction(db, active);
		} finally {
			StorageUtils.endTransaction(db, active);
			if (db != null)
				db.close();
		}
	}

	public static ArrayList<ReadingRecord> listAll(Context context)
	{
		ArrayList<ReadingRecord> list = new ArrayList<ReadingRecord>();
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();
		ArrayList<ReportRecord> records;

		try {
			db = helper.getReadableDatabase();

			MyListDao main = new MyListDao(db);
			records = main.listActiveBySort(settings.getUserId());

			for (int i = 0; i < records.size(); i++) {
				ReportRecord obj = records.get(i);
				ReadingRecord entry = new ReadingRecord(obj);
				list.add(entry);
			}
		} catch (Throwable e) {
			// A failed query yields what was collected so far.
		} finally {
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * Returns null when no row matches bookId for the current user or when the lookup fails.
	 */
	public static ReadingRecord find(Context context, String bookId)
	{
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();
		ReportRecord obj;
		ReadingRecord entry = null;

		try {
			db = helper.getReadableDatabase();

			MyListDao dao = new MyListDao(db);
			obj = dao.findByKey(bookId, settings.getUserId());
			if (obj != null)
				entry = new ReadingRecord(obj);
		} catch (Throwable e) {
			// A failed lookup counts as not found.
		} finally {
			if (db != null)
				db.close();
		}
		return entry;
	}

	/**
	 * Runs on the caller's open database inside its transaction and does not close it. A true flag
	 * stores the NO code, which isMarked reads as marked: updateFlag(context, "B1", true) followed
	 * by isMarked(context, "B1") returns true. A missing link is inserted with a millisecond
	 * timestamp, while an existing link gets only the new flag and an empty sync date.
	 */
	private void upsertFlag(SQLiteDatabase db, String bookId, boolean flag) throws ParseFailure
	{
		int status = (flag ? ChoiceFlag.NO.getCode() : ChoiceFlag.YES.getCode());
		Settings2 settings = Settings2.getInstance();

		MyListRelDao dao = new MyListRelDao(db);
		AddressRecord friend = dao.findByKey(this.getBookId(), settings.getUserId(), bookId);
		if (friend == null) {
			AddressRecord obj = new AddressRecord();
			String when = StorageUtils.formatDateTimeMillis(new Date());
			obj.setInputDate(this.getBookId());
			obj.setUserId(settings.getUserId());
			obj.setBookId(bookId);
			obj.setDeleteFlag(status);
			obj.setContentInputDate(when);
			obj.setSyncDate("");
			dao.insert(obj);
		} else {
			friend.setDeleteFlag(status);
			friend.setSyncDate("");
			dao.update(friend);
		}
	}
}
