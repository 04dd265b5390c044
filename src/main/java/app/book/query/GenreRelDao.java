/*
 * Stores which genres each book belongs to, one row per book/genre pair, with five free text
 * extension columns. Writes compile a statement, bind values by position, execute, and close the
 * statement in a finally block; reads pass through queryList, which runs the SELECT and turns rows
 * into ContactRecord objects in readCursor. SQLExceptions from the public methods are rethrown as
 * ParseFailure, with a fixed code for each method.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.ContactRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

public class GenreRelDao extends BaseTable {
	public GenreRelDao(SQLiteDatabase database) {
		super(database);
		tableName = "BOOK_GENRE_REL_TBL";
	}

	/**
	 * CREATE TABLE has no IF NOT EXISTS clause, so calling this when the table already exists
	 * raises SQLException, which comes back as ParseFailure.
	 */
	public void createTable() throws ParseFailure {
		try {
			String sql = "CREATE TABLE " + tableName + "(BOOK_ID TEXT NOT NULL,GENRE TEXT NOT NULL,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (BOOK_ID, GENRE))";
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new ParseFailure(18284801, e);
		}
	}

	/**
	 * bookId and genre fill BOOK_ID and GENRE, and extension01 to 05 fill the five extension columns,
	 * in that bind order. A duplicate book/genre pair violates the primary key and is rethrown as
	 * ParseFailure.
	 */
	public void insert(ContactRecord item) throws ParseFailure {
		try {
			String sql = "INSERT INTO " + tableName
					+ "(BOOK_ID, GENRE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?)";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				bindString(statement, 1, item.getBookId());
				bindString(statement, 2, item.getGenre());
				bindString(statement, 3, item.getExtension01());
				bindString(statement, 4, item.getExtension02());
				bindString(statement, 5, item.getExtension03());
				bindString(statement, 6, item.getExtension04());
				bindString(statement, 7, item.getExtension05());
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}

		} catch (SQLException e) {
			throw new ParseFailure(18285057, e);
		}
	}

	/**
	 * Removes every genre row for the book in one statement. A book with no rows is not an error,
	 * because the DELETE simply affects nothing.
	 */
	public void deleteByBookId(String bookId) throws ParseFailure {
		try {
			String sql = "DELETE FROM " + tableName + " WHERE BOOK_ID=?";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				bindString(statement, 1, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}

		} catch (SQLException e) {
			throw new ParseFailure(18285313, e);
		}

	}

	/**
	 * Callers pass the WHERE and ORDER BY text, which is spliced into the SQL, while the values
	 * travel only as bound params that match the "?" marks in order. The cursor is closed in
	 * finally even if readCursor throws. This method does not catch SQLException itself; its
	 * callers wrap it.
	 */
	protected ArrayList queryList(String[] params, String where, String order) {
		StringBuilder buf = CommonUtils
				.newBuilderOf("SELECT BOOK_ID, GENRE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
		CommonUtils.appendFourStrings(buf, tableName, " ", where, " ");
		String sql = buf.append(order).toString();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, params);
			return readCursor(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The params are {bookId, genreId} for BOOK_ID=? AND GENRE=?. Because that pair is the primary
	 * key, at most one row can match. For example, ("B1", "G2") yields either that single row or
	 * null.
	 */
	public ContactRecord findByBookAndGenre(String bookId, String genreId) throws ParseFailure {
		try {
			ArrayList<String> cond = new ArrayList<String>();
			cond.add(bookId);
			cond.add(genreId);
			String[] param = (String[]) cond.toArray(new String[cond.size()]);
			ArrayList values = queryList(param, " WHERE " + "BOOK_ID"
					+ "=? AND " + "GENRE" + "=? ", " ORDER BY " + "GENRE"
					+ " ");
			if (values.isEmpty()) {
				return null;
			}

			return (ContactRecord) values.get(0);
		} catch (SQLException e) {
			throw new ParseFailure(18285569, e);
		}
	}

	/**
	 * Returns every genre row for the book, sorted by GENRE, or an empty list when there are none.
	 */
	public ArrayList findByBookId(String bookId) throws ParseFailure {
		try {
			ArrayList<String> cond = new ArrayList<String>();
			cond.add(bookId);
			String[] param = (String[]) cond.toArray(new String[cond.size()]);
			return queryList(param, " WHERE " + "BOOK_ID" + "=? ",
					" ORDER BY " + "GENRE" + " ");
		} catch (SQLException e) {
			throw new ParseFailure(18285569, e);
		}
	}

	protected ArrayList readCursor(Cursor cursor) {
		ArrayList result = CommonUtils.cursorToList(cursor);

		// Each pass reads the row at the cursor's current position and then advances, so the
		// cursor must sit on the first row when the loop starts. Over getCount passes, exactly one
		// record is added per row.
		for (int i = 0; i < cursor.getCount(); i++) {
			ContactRecord obj = new app.db.model.ContactRecord();
			obj.setBookId(getStringOrNull(cursor,
					cursor.getColumnIndex("BOOK_ID")));
			obj.setGenre(getStringOrNull(cursor, cursor.getColumnIndex("GENRE")));
			obj.setExtension01(getStringOrNull(cursor,
					cursor.getColumnIndex("EXTENSION01")));
			obj.setExtension02(getStringOrNull(cursor,
					cursor.getColumnIndex("EXTENSION02")));
			obj.setExtension03(getStringOrNull(cursor,
					cursor.getColumnIndex("EXTENSION03")));
			obj.setExtension04(getStringOrNull(cursor,
					cursor.getColumnIndex("EXTENSION04")));
			obj.setExtension05(getStringOrNull(cursor,
					cursor.getColumnIndex("EXTENSION05")));
			result.add(obj);
			cursor.moveToNext();
		}

		return result;
	}

}
