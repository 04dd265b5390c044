/*
 * Builds bookshelf series entries for the current user from the local SQLite database, each
 * wrapping one UnitWrapper row and exposing its label, cover, format, size label and count through
 * read-only getters. Every list method opens a fresh MbjDatabaseHelper and runs one series query
 * with the user id from Settings2. It wraps each returned row, swallows any Throwable and closes
 * the database in finally, so a caller gets an empty or partial list rather than an exception. The
 * counting methods take one of these lists and ask ContentItem for each series' books, keeping
 * only series that have at least one.
 */
package jp.co.seldevex.eps.ebook_app.android.bookshelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.font.Settings2;
import app.book.query.BookQuery;
import app.book.query.BookQuery2;
import app.db.MbjDatabaseHelper;
import app.db.model.ExtendedRequestParams;
import app.db.model.UnitWrapper;

import java.util.ArrayList;

public class LibraryEntry extends BookEntryBase {

	/**
	 * Each getter reads straight through to the wrapped UnitWrapper, which only the constructor
	 * assigns, so an entry always reflects the row it was built from.
	 */
	public String getId() { return this.wrapper.getLabel(); }
	public String getName() { return this.wrapper.getUnit().getCover(); }
	public String getAuthor() { return this.wrapper.getUnit().getFormat(); }
	public String getPath() { return this.wrapper.getUnit().getSizeLabel(); }
	public int getCount() { return this.wrapper.getCount(); }

	private UnitWrapper wrapper = null;

	private LibraryEntry() {
	}

	private LibraryEntry(UnitWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Lists every series of the current user through BookQuery2.listSeriesByFilter with both
	 * filters null; the sibling list methods below differ only in which query they call and which
	 * argument slot they fill.
	 */
	public static ArrayList<LibraryEntry> listAll(Context context)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();
		try {
			// Opened inside the try so a failure to open leaves db null and the finally block
			// skips close.
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesByFilter(settings.getUserId(), null, null);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * Same pattern as listAll but with listSeriesWithBookIds and both filters null; listByOrder
	 * and listByCategory fill its second and third arguments.
	 */
	public static ArrayList<LibraryEntry> listAllSorted(Context context)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesWithBookIds(settings.getUserId(), null, null);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * Uses BookQuery.getSeries with no filters; attachUnreadCounts builds on this list, and
	 * listByGroup and listByTag fill the second and third getSeries arguments.
	 */
	public static ArrayList<LibraryEntry> listLatest(Context context)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery query = new BookQuery(db);
			records = query.getSeries(settings.getUserId(), null, null);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * The unfiltered listAll result, reduced to series that ContentItem reports books for, each
	 * carrying that book count.
	 */
	public static ArrayList<LibraryEntry> listWithCounts(Context context)
	{
		ArrayList<LibraryEntry> records = listAll(context);
		return attachCounts(context, records);
	}

	/**
	 * As listWithCounts, but starting from the listSeriesWithBookIds result of listAllSorted.
	 */
	public static ArrayList<LibraryEntry> listAllWithCounts(Context context)
	{
		ArrayList<LibraryEntry> records = listAllSorted(context);
		return attachCounts(context, records);
	}

	/**
	 * Rebuilds entries the same way attachCounts does, but over the listLatest series and counting
	 * the items loadNotDownloadedBooksByKeyFiltered returns; series for which it returns nothing
	 * are dropped.
	 */
	public static ArrayList<LibraryEntry> attachUnreadCounts(Context context)
	{
		ArrayList<LibraryEntry> records = listLatest(context);
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		for (LibraryEntry record : records) {
			// One ContentItem load per series, so N series mean N extra lookups after the single
			// series query.
			ArrayList<ContentItem> items = ContentItem.loadNotDownloadedBooksByKeyFiltered(context, record.getName());
			if (items.isEmpty() == false) {
				ExtendedRequestParams p = new ExtendedRequestParams();
				p.setSeriesId(record.getName());
				p.setSeriesName(record.getAuthor());
				p.setSeriesNameKana(record.wrapper.getUnit().getChecksum());
				p.setSeriesNameKanaColumn(record.getPath());

				UnitWrapper wrapper = new UnitWrapper();
				wrapper.setUnit(p);
				wrapper.setLabel(record.getId());
				wrapper.setCount(items.size());

				list.add(new LibraryEntry(wrapper));
			}
		}
		return list;
	}

	/**
	 * Rebuilds each entry around a fresh ExtendedRequestParams instead of changing the original
	 * wrapper, copying the cover, format, checksum and size label into the series fields and
	 * keeping the label. Example: three series with 2, 0 and 5 books yield two entries, counted 2
	 * and 5, in the input order.
	 */
	private static ArrayList<LibraryEntry> attachCounts(Context context, ArrayList<LibraryEntry> records)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		for (LibraryEntry record : records) {
			ArrayList<ContentItem> items = ContentItem.loadBooksBySeriesFiltered(context, record.getName());
			// Series with no books are dropped, so the result can be shorter than the input and is
			// empty when no series has books.
			if (items.isEmpty() == false) {
				ExtendedRequestParams p = new ExtendedRequestParams();
				p.setSeriesId(record.getName());
				p.setSeriesName(record.getAuthor());
				p.setSeriesNameKana(record.wrapper.getUnit().getChecksum());
				p.setSeriesNameKanaColumn(record.getPath());

				UnitWrapper wrapper = new UnitWrapper();
				wrapper.setUnit(p);
				wrapper.setLabel(record.getId());
				// The count is the size of the loaded book list and replaces whatever count the
				// source row carried.
				wrapper.setCount(items.size());

				list.add(new LibraryEntry(wrapper));
			}
		}
		return list;
	}

	/**
	 * Passes bookId as the second listSeriesByFilter argument; a null bookId gives the same query
	 * as listAll.
	 */
	public static ArrayList<LibraryEntry> listWithBooks(Context context, String bookId)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesByFilter(settings.getUserId(), bookId, null);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * Passes value as the third listSeriesByFilter argument, leaving the second null.
	 */
	public static ArrayList<LibraryEntry> listByAltValue(Context context, String value)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesByFilter(settings.getUserId(), null, value);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * listSeriesInMyList takes the key first and the user id second, the reverse of the filtered
	 * queries here.
	 */
	public static ArrayList<LibraryEntry> listByKey(Context context, String key)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesInMyList(key, settings.getUserId());

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * value fills the second listSeriesWithBookIds argument; listByCategory fills the third
	 * instead.
	 */
	public static ArrayList<LibraryEntry> listByOrder(Context context, String value)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesWithBookIds(settings.getUserId(), value, null);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * listSeriesWithBooks takes the prefix first and the user id second.
	 */
	public static ArrayList<LibraryEntry> listByPrefix(Context context, String prefix)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesWithBooks(prefix, settings.getUserId());

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * value fills the third listSeriesWithBookIds argument.
	 */
	public static ArrayList<LibraryEntry> listByCategory(Context context, String value)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery2 query = new BookQuery2(db);
			records = query.listSeriesWithBookIds(settings.getUserId(), null, value);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * value fills the second BookQuery.getSeries argument, while listByTag fills the third.
	 */
	public static ArrayList<LibraryEntry> listByGroup(Context context, String value)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery query = new BookQuery(db);
			records = query.getSeries(settings.getUserId(), value, null);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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
	 * value fills the third BookQuery.getSeries argument, with the second left null.
	 */
	public static ArrayList<LibraryEntry> listByTag(Context context, String value)
	{
		ArrayList<LibraryEntry> list = new ArrayList<LibraryEntry>();

		ArrayList<UnitWrapper> records;
		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		Settings2 settings = Settings2.getInstance();

		try {
			db = helper.getReadableDatabase();

			BookQuery query = new BookQuery(db);
			records = query.getSeries(settings.getUserId(), null, value);

			for (int n = 0; n < records.size(); n++) {
				UnitWrapper record = records.get(n);
				LibraryEntry entry = new LibraryEntry(record);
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

}
