/*
 * Wraps one author row from the local database. Each static finder opens a readable database
 * through MbjDatabaseHelper and runs one author listing from BookQuery or BookQuery2, scoped to
 * the user id in Settings2. It wraps each row, then closes the database. A finder swallows any
 * Throwable and returns whatever it had collected, which is empty if the failure came before the
 * loop. The WithCounts methods take such a list, count each author's books through ContentItem,
 * and drop authors with none. They rebuild each kept author as a fresh record that carries its
 * count. The getters read from the wrapped record.
 */
package jp.co.seldevex.eps.ebook_app.android.bookshelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.font.Settings2;
import app.db.MbjDatabaseHelper;
import app.db.model.RecordWrapper;
import app.db.model.TextRecord;
import app.book.query.BookQuery;
import app.book.query.BookQuery2;

import java.util.ArrayList;

/**
 * 蔵書を管理するモデルクラス。
 * 
 */
public class BookEntry extends BookEntryBase {
	
	/**
	 * Holds the author row; every getter reads through it.
	 */
	private RecordWrapper item = null;

	private BookEntry() {
	    
	}

	private BookEntry(RecordWrapper item) {
		this.item = item;
	}
	
	/**
	 * Shared by getAllWithCounts and getRecentWithCounts. For input authors with 2, 0 and 5 books,
	 * it returns two new entries with counts 2 and 5, in input order. The entries are copies, and
	 * the input list is left unchanged.
	 */
	private static ArrayList buildWithCounts(Context context, ArrayList list) {
		ArrayList entries = new ArrayList();

		for (Object o : list) {
			// The list must hold BookEntry objects, or this cast throws ClassCastException.
			BookEntry item = (BookEntry) o;

			ArrayList items = ContentItem.loadBooksByAuthorAFiltered(context, item.getId());
			if (!items.isEmpty()) {
				// Copies the id, name, kana and kana column into a new record. The label comes
				// from the source description, and the count is the number of books found.
				TextRecord record = new TextRecord();
				record.setAuthorId(item.getId());
				record.setAuthorName(item.getTitle());
				record.setAuthorNameKana(item.item.getRecord().getAuthorNameKana());
				record.setAuthorNameKanaColumn(item.getFilePath());
				RecordWrapper wrapper = new RecordWrapper();
				wrapper.setRecord(record);
				wrapper.setLabel(item.getDescription());
				wrapper.setCount(items.size());
				entries.add(new BookEntry(wrapper));
			}
		}

		return entries;
	}

	/**
	 * Builds entries the same way as buildWithCounts, but starts from getFavorites and counts
	 * books from ContentItem.loadNotDownloadedBooksByAuthorFiltered instead.
	 */
	public static ArrayList getItemsWithCounts(Context context) {
	    ArrayList list0 = BookEntry.getFavorites(context);
		ArrayList entries = new ArrayList();

		for (Object o : list0) {
			BookEntry item = (BookEntry) o;

			ArrayList items = ContentItem.loadNotDownloadedBooksByAuthorFiltered(context, item.getId());
			if (!items.isEmpty()) {
				TextRecord record = new TextRecord();
				record.setAuthorId(item.getId());
				record.setAuthorName(item.getTitle());
				record.setAuthorNameKana(item.item.getRecord().getAuthorNameKana());
				record.setAuthorNameKanaColumn(item.getFilePath());
				RecordWrapper wrapper = new RecordWrapper();
				wrapper.setRecord(record);
				wrapper.setLabel(item.getDescription());
				wrapper.setCount(items.size());
				entries.add(new BookEntry(wrapper));
			}
		}

		return entries;
	}
	
	/**
	 * Counts cover every author that getAll returns.
	 */
	public static ArrayList getAllWithCounts(Context context) {
		ArrayList list0 = BookEntry.getAll(context);

		return buildWithCounts(context, list0);
	}

	/**
	 * Counts cover the authors that getRecent returns.
	 */
	public static ArrayList getRecentWithCounts(Context context) {
		ArrayList list0 = BookEntry.getRecent(context);
		return buildWithCounts(context, list0);
	}
	
	/**
	 * Calls listAuthorsByFilter with neither keyword nor category. This finder shows the pattern
	 * that every finder below repeats.
	 */
	public static ArrayList getAll(Context context) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		// The finally block closes the database even when the query throws. Because the catch is
		// empty, callers cannot tell a failure from an empty result.
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery2 query = new BookQuery2(db);
			ArrayList items = query.listAuthorsByFilter(userId, null, null);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * The keyword goes in the second filter slot, with no category.
	 */
	public static ArrayList getByKeyword(Context context, String keyword) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery2 query = new BookQuery2(db);
			ArrayList items = query.listAuthorsByFilter(userId, keyword, null);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * The category goes in the third filter slot, with no keyword.
	 */
	public static ArrayList getByCategory(Context context, String category) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery2 query = new BookQuery2(db);
			ArrayList items = query.listAuthorsByFilter(userId, null, category);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * Uses listAuthorsWithBooks with no name or date filter.
	 */
	public static ArrayList getRecent(Context context) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery2 query = new BookQuery2(db);
			ArrayList items = query.listAuthorsWithBooks(userId, null, null);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * This query takes the subject first and the user id second, the reverse of the other finders.
	 */
	public static ArrayList getBySubject(Context context, String subject) {
	    ArrayList entries = new ArrayList();

	    SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
	    Settings2 settings = Settings2.getInstance();
	    SQLiteDatabase db = null;
	    try {
	        String userId = settings.getUserId();
	        db = opener.getReadableDatabase();
	        BookQuery2 query = new BookQuery2(db);
	        ArrayList items = query.listAuthorsInMyList(subject, userId);

	        for (int i = 0; i < items.size(); i++) {
	            RecordWrapper authorRecord = (RecordWrapper) items.get(i);
	            BookEntry entry = new BookEntry(authorRecord);
	            entries.add(entry);
	        }

	    } catch (Throwable e) {

	    } finally {
	        if (db != null) {
	            db.close();
	        }
	    }

	    return entries;
	}

	/**
	 * Uses listAuthorsWithMyListBooks, with the tag passed before the user id.
	 */
	public static ArrayList getByTag(Context context, String tag) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery2 query = new BookQuery2(db);
			ArrayList items = query.listAuthorsWithMyListBooks(tag, userId);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * Unlike most finders, this one uses BookQuery.getAuthors, with no title or author filter.
	 */
	public static ArrayList getFavorites(Context context) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery query2 = new BookQuery(db);
			ArrayList items = query2.getAuthors(userId, null, null);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * Uses the same query as getRecent, with the name in the second slot.
	 */
	public static ArrayList getByName(Context context, String name) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery2 query2 = new BookQuery2(db);
			ArrayList items = null;
			items = query2.listAuthorsWithBooks(userId, name, null);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}
	
	/**
	 * Uses the same query as getRecent, with the date in the third slot.
	 */
	public static ArrayList getByDate(Context context, String date) {
	    ArrayList entries = new ArrayList();

	    SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
	    Settings2 settings = Settings2.getInstance();
	    SQLiteDatabase db = null;
	    try {
	        String userId = settings.getUserId();
	        db = opener.getReadableDatabase();
	        BookQuery2 query2 = new BookQuery2(db);
	        ArrayList items = null;
	        items = query2.listAuthorsWithBooks(userId, null, date);

	        for (int i = 0; i < items.size(); i++) {
	            RecordWrapper authorRecord = (RecordWrapper) items.get(i);
	            BookEntry entry = new BookEntry(authorRecord);
	            entries.add(entry);
	        }

	    } catch (Throwable e) {

	    } finally {
	        if (db != null) {
	            db.close();
	        }
	    }

	    return entries;
	}

	/**
	 * Uses BookQuery.getAuthors, with the title in the second slot.
	 */
	public static ArrayList getByTitle(Context context, String title) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery query2 = new BookQuery(db);
			ArrayList items = query2.getAuthors(userId, title, null);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	/**
	 * Uses BookQuery.getAuthors, with the author in the third slot.
	 */
	public static ArrayList getByAuthor(Context context, String author) {
		ArrayList entries = new ArrayList();

		SQLiteOpenHelper opener = new MbjDatabaseHelper(context);
		Settings2 settings = Settings2.getInstance();
		SQLiteDatabase db = null;
		try {
			String userId = settings.getUserId();
			db = opener.getReadableDatabase();
			BookQuery query2 = new BookQuery(db);
			ArrayList items = query2.getAuthors(userId, null, author);

			for (int i = 0; i < items.size(); i++) {
				RecordWrapper authorRecord = (RecordWrapper) items.get(i);
				BookEntry entry = new BookEntry(authorRecord);
				entries.add(entry);
			}

		} catch (Throwable e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entries;
	}

	public String getId() {
		return item.getRecord().getAuthorId();
	}

	public String getTitle() {
		return item.getRecord().getAuthorName();
	}

	/**
	 * Returns the record's author-name kana column value. buildWithCounts copies this value into
	 * its new records.
	 */
	public String getFilePath() {
		return item.getRecord().getAuthorNameKanaColumn();
	}

	/**
	 * Returns the wrapper's label. The WithCounts methods carry it over unchanged.
	 */
	public String getDescription() {
		return item.getLabel();
	}

	/**
	 * Returns the wrapper's count. The WithCounts methods set it to the number of books found.
	 */
	public int getVersion() {
		return item.getCount();
	}

}
