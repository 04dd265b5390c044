/*
 * Stores per-book reading data for the currently opened book: memos, highlights and local markers,
 * plus a bulk delete across four tables. openSession must succeed first, because every data method
 * reads the shared session. Each single-entity method opens its own database through a new
 * MbjDatabaseHelper, delegates to a static method on the entity type, and closes the database in
 * finally. Apart from createTables, which returns a code, an exception is recorded through
 * HistoryStore.recordError and the method returns null. The recorded code is the ParseFailure's
 * own code or a fixed per-method code.
 */
package app.mylist.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.book.local.BookFormat;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.book.query.BookmarkDao;
import app.book.query.MarkTable;
import app.book.query.ReadBookDao;
import app.book.query.ReadInfoSyncStateDao;
import app.common.ParseFailure;
import app.db.MbjDatabaseHelper;
import app.db.util.AppUtils;
import app.history.HistoryStore;

import java.util.ArrayList;

public class DatabaseStore {
	/**
	 * Used both to build each MbjDatabaseHelper and as the target of every recorded error.
	 */
	private Context context = null;
	/**
	 * Null until openSession runs. If open() then fails, the new object is still kept, because the
	 * assignment happens before open().
	 */
	private BookFormat session = null;

	/**
	 * Deletes the current book's rows, keyed by the session's folder name and book id, from four
	 * stores in turn on the caller's database, which stays open. Every step runs even after an
	 * earlier one fails, so the result is the code of the last failing step, or 0 if none failed.
	 */
	public int createTables(SQLiteDatabase db) {
		// Stays the result if the first delete throws something other than ParseFailure and the
		// later deletes succeed.
		int errCode = 30016769;
		try {
			ReadBookDao dao = new ReadBookDao(db);
			dao.deleteByUserAndBook(session.getFolderName(), session.getBookId());
			errCode = 0;
		} catch (ParseFailure e) {
			errCode = e.getErrorCode();
		} catch (Throwable e) {
			// keeps the initial error code
		}

		try {
			BookmarkDao dao = new BookmarkDao(db);
			dao.deleteByUserAndBook(session.getFolderName(), session.getBookId());
		} catch (ParseFailure e) {
			errCode = e.getErrorCode();
		} catch (Throwable e) {
			errCode = 30016770;
		}

		try {
			MarkTable dao = new MarkTable(db);
			dao.deleteByUserAndBook(session.getFolderName(), session.getBookId());
		} catch (ParseFailure e) {
			errCode = e.getErrorCode();
		} catch (Throwable e) {
			// Example: the first two deletes succeed and MarkTable throws an unchecked exception.
			// errCode goes to 0, stays 0, becomes 30016771, and the successful last step leaves it
			// there.
			errCode = 30016771;
		}

		try {
			ReadInfoSyncStateDao dao = new ReadInfoSyncStateDao(db);
			dao.deleteByUserAndBook(session.getFolderName(), session.getBookId());
		} catch (ParseFailure e) {
			errCode = e.getErrorCode();
		} catch (Throwable e) {
			errCode = 30016772;
		}

		return errCode;
	}

	public DatabaseStore(Context c) {
		this.context = c;
	}

	/**
	 * Memo.find supplies the stored memo, and a blank created value means there is none. In that
	 * case item is inserted as new; otherwise the stored memo is updated from item and written
	 * with insertWithTime. A null item records 30015761 and returns null without opening the
	 * database.
	 */
	public Memo saveItem(Memo item) {
		Memo memo = null;
		if (item == null) {
			HistoryStore.recordError(context, 30015761, session.getBookId());
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();

				// 既存メモ有無確認
				Memo oldMemo = Memo.find(db, session);

				// メモ保存処理
				if (AppUtils.isBlank(oldMemo.getCreated())) {
					// 既存メモなし→新規メモ登録
					memo = Memo.insert(db, session, item);
				} else {
					// 既存メモあり→メモ更新処理
					oldMemo.setBookId(item.getModified());
					// Offset, page and text are copied onto the stored memo, so fields not set
					// here, such as its created value, are kept.
					oldMemo.setOffset(item.getOffset());
					oldMemo.setPage(item.getPage());
					oldMemo.setText(item.getText());
					memo = Memo.insertWithTime(db, session, oldMemo);
				}
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30015762, session.getBookId());
			} finally {
				// db stays null when getWritableDatabase itself threw, so nothing is closed in
				// that case.
				if (db != null) {
					db.close();
				}
			}
		}

		return memo;
	}

	/**
	 * Returns what Highlight.insert gives back; a null item records 30016017 instead.
	 */
	public Highlight addEntry(Highlight item) {
		Highlight entity = null;
		if (item == null) {
			HistoryStore.recordError(context, 30016017, session.getBookId());
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = Highlight.insert(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016018, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * Same pattern for a local marker through LocalMarker.create.
	 */
	public LocalMarker addRecord(LocalMarker item) {
		LocalMarker entity = null;
		if (item == null) {
			HistoryStore.recordError(context, 30016273, session.getBookId());
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = LocalMarker.create(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016274, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * Uses a readable database; callers must expect null, not an empty list, when loading fails.
	 */
	public ArrayList loadEntries() {
		ArrayList<Highlight> entities = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			entities = Highlight.findAll(db, session);
		} catch (ParseFailure e) {
			HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
		} catch (Throwable e) {
			HistoryStore.recordError(context, 30016002, session.getBookId());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entities;
	}

	/**
	 * The filter is passed to LocalMarker.search without any change here.
	 */
	public ArrayList loadRecords(String filter) {
		// Stays null when the search throws.
		ArrayList<LocalMarker> entities = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			entities = LocalMarker.search(db, session, filter);
		} catch (ParseFailure e) {
			HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
		} catch (Throwable e) {
			HistoryStore.recordError(context, 30016321, session.getBookId());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entities;
	}

	/**
	 * Writes through Highlight.insertNow; a null item records 30016033.
	 */
	public Highlight updateEntry(Highlight item) {
		Highlight entity = null;

		if (item == null) {
			HistoryStore.recordError(context, 30016033, session.getBookId());
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = Highlight.insertNow(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016034, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * Writes through LocalMarker.createSynced; a null item records 30016305.
	 */
	public LocalMarker replaceRecord(LocalMarker item) {
		LocalMarker entity = null;

		if (item == null) {
			HistoryStore.recordError(context, 30016305, session.getBookId());
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = LocalMarker.createSynced(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016306, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * Loads every local marker of the book, with no filter applied.
	 */
	public ArrayList loadAllRecords() {
		ArrayList<LocalMarker> entities = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			entities = LocalMarker.loadAll(db, session);
		} catch (ParseFailure e) {
			HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
		} catch (Throwable e) {
			HistoryStore.recordError(context, 30016257, session.getBookId());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return entities;
	}

	/**
	 * Returns true only when both construction and open() finish without throwing.
	 */
	public boolean openSession(String folderName) {
		boolean opened = false;
		try {
			session = new BookFormat(folderName);
			session.open();
			opened = true;
		} catch (ParseFailure e) {
			HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
		} catch (Throwable e) {
			HistoryStore.recordError(context, 30016513, session.getBookId());
		}

		return opened;
	}

	/**
	 * Returns whatever Memo.find yields, or null on failure; saveItem checks created for blankness
	 * to tell whether a memo exists.
	 */
	public Memo loadItem() {
		Memo memo = null;

		SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			memo = Memo.find(db, session);
		} catch (ParseFailure e) {
			HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
		} catch (Throwable e) {
			HistoryStore.recordError(context, 30015745, session.getBookId());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return memo;
	}

	/**
	 * Unlike most write methods here, a null item is ignored without recording an error.
	 */
	public Highlight deleteEntry(Highlight item) {
		Highlight entity = null;

		if (item == null) {
			// DO NOTHING
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = Highlight.insertDefault(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016049, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * A null item is ignored silently; otherwise the call goes to LocalMarker.save.
	 */
	public LocalMarker deleteRecord(LocalMarker item) {
		LocalMarker entity = null;

		if (item == null) {
			// DO NOTHING
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = LocalMarker.save(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016337, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * Writes through LocalMarker.createTimed; a null item records 30016289.
	 */
	public LocalMarker updateRecord(LocalMarker item) {
		LocalMarker entity = null;

		if (item == null) {
			HistoryStore.recordError(context, 30016289, session.getBookId());
		} else {
			SQLiteOpenHelper helper = new MbjDatabaseHelper(context);
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				entity = LocalMarker.createTimed(db, session, item);
			} catch (ParseFailure e) {
				HistoryStore.recordError(context, e.getErrorCode(), session.getBookId());
			} catch (Throwable e) {
				HistoryStore.recordError(context, 30016290, session.getBookId());
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return entity;
	}

	/**
	 * Null before the first openSession call.
	 */
	public BookFormat getSession() {
		return session;
	}

	/**
	 * Negates the session's isSample flag, so it needs an opened session.
	 */
	public boolean isLoggedOut() {
		return !session.isSample();
	}

}
