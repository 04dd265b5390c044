/*
 * Keeps a book list for each input date and user, one row per book, keyed by INPUT_DATE, USER_ID
 * and BOOK_ID. Each row carries an integer DELETE_FLAG and a SYNC_DATE. updateFlagAndSync sets
 * both; findActiveByUser reads rows whose flag equals ChoiceFlag.NO; findUnsyncedByUser reads rows
 * with an empty SYNC_DATE; deleteDeleted physically removes rows whose flag equals ChoiceFlag.YES.
 * Every write except createTable compiles a statement, binds by position, executes, and closes it
 * in finally. Reads go through queryList and readCursor into AddressRecord objects. SQLException
 * from the public methods becomes ParseFailure with a per-method code.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ChoiceFlag;
import app.common.ParseFailure;
import app.db.model.AddressRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

public class MyListRelDao extends BaseTable {
	public MyListRelDao(SQLiteDatabase database) {
		super(database);
		tableName = "BOOK_MYLIST_REL_TBL";
	}

	/**
	 * Fails with ParseFailure if the table already exists, since the SQL has no IF NOT EXISTS.
	 * Inserts that omit DELETE_FLAG would get 0 from the column default, but insert here always
	 * binds it.
	 */
	public void createTable() throws ParseFailure {
		try {
			String sql = "CREATE TABLE " + tableName
					+ "(INPUT_DATE TEXT NOT NULL,"// 日付
					+ "USER_ID TEXT NOT NULL,"// ユーザID
					+ "BOOK_ID TEXT NOT NULL,"// 図書ID
					+ "DELETE_FLAG INTEGER DEFAULT 0 NOT NULL,"// 削除フラグ
					+ "CONTENT_INPUT_DATE TEXT,"// 作成日
					+ "SYNC_DATE TEXT,"// 同期実行日時
					+ "EXTENSION01 TEXT,"// 拡張項目01
					+ "EXTENSION02 TEXT,"// 拡張項目02
					+ "EXTENSION03 TEXT,"// 拡張項目03
					+ "EXTENSION04 TEXT,"// 拡張項目04
					+ "EXTENSION05 TEXT,"// 拡張項目05
					+ "PRIMARY KEY (INPUT_DATE, USER_ID, BOOK_ID))";
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new ParseFailure(18415873, e);
		}
	}

	/**
	 * Bind positions follow the column list: inputDate, userId and bookId are the key, then the
	 * delete flag and the remaining columns. Inserting an existing key is rethrown as
	 * ParseFailure.
	 */
	public void insert(AddressRecord item) throws ParseFailure {
		try {
			String sql = "INSERT INTO " + tableName
					+ "(INPUT_DATE, USER_ID, BOOK_ID, DELETE_FLAG, "
					+ "CONTENT_INPUT_DATE, SYNC_DATE, EXTENSION01, EXTENSION02, "
					+ "EXTENSION03, EXTENSION04, EXTENSION05)"
					+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				bindString(statement, 1, item.getInputDate());
				bindString(statement, 2, item.getUserId());
				bindString(statement, 3, item.getBookId());
				statement.bindLong(4, item.getDeleteFlag());// not null
				bindString(statement, 5, item.getContentInputDate());
				bindString(statement, 6, item.getSyncDate());
				bindString(statement, 7, item.getExtension01());
				bindString(statement, 8, item.getExtension02());
				bindString(statement, 9, item.getExtension03());
				bindString(statement, 10, item.getExtension04());
				bindString(statement, 11, item.getExtension05());
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18416129, e);
		}

	}

	/**
	 * Rewrites all eleven columns of the row whose key equals the item's key. If no such row
	 * exists, nothing changes and no error is raised.
	 */
	public void update(AddressRecord item) throws ParseFailure {
		try {
			String sql = "UPDATE " + tableName + " SET " + "INPUT_DATE"
					+ "=?, " + "USER_ID" + "=?, " + "BOOK_ID" + "=?, "
					+ "DELETE_FLAG" + "=?, " + "CONTENT_INPUT_DATE" + "=?, "
					+ "SYNC_DATE" + "=?, " + "EXTENSION01" + "=?, "
					+ "EXTENSION02" + "=?, " + "EXTENSION03" + "=?, "
					+ "EXTENSION04" + "=?, " + "EXTENSION05" + "=?"
					+ "WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ";

			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				bindString(statement, 1, item.getInputDate());
				bindString(statement, 2, item.getUserId());
				bindString(statement, 3, item.getBookId());
				statement.bindLong(4, item.getDeleteFlag());// not null
				bindString(statement, 5, item.getContentInputDate());
				bindString(statement, 6, item.getSyncDate());
				bindString(statement, 7, item.getExtension01());
				bindString(statement, 8, item.getExtension02());
				bindString(statement, 9, item.getExtension03());
				bindString(statement, 10, item.getExtension04());
				bindString(statement, 11, item.getExtension05());

				// The WHERE key is bound from the same three key fields as the SET part. So this
				// only rewrites the row that already holds the item's key, and a key cannot be
				// changed through this method.
				bindString(statement, 12, item.getInputDate());
				bindString(statement, 13, item.getUserId());
				bindString(statement, 14, item.getBookId());

				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18416385, e);
		}
	}

	/**
	 * Removes at most one row, because the three values form the full primary key. This is a hard
	 * delete, unlike setting DELETE_FLAG through updateFlagAndSync.
	 */
	public void deleteByKey(String inputDate, String userId, String bookId)
			throws ParseFailure {
		try {
			String sql = "DELETE FROM " + tableName + " WHERE " + "INPUT_DATE"
					+ "=? AND " + "USER_ID" + "=? AND " + "BOOK_ID"
					+ "=? ";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				bindString(statement, 1, inputDate);
				bindString(statement, 2, userId);
				bindString(statement, 3, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18416641, e);
		}
	}

	public void deleteDeleted() throws ParseFailure {
		try {
			// Only rows whose flag equals the ChoiceFlag.YES code are removed. Rows marked with
			// any other value, including the NO code that findActiveByUser looks for, stay in
			// place.
			int flag01 = ChoiceFlag.YES.getCode();
			String sql = "DELETE FROM " + tableName + " WHERE "
					+ "DELETE_FLAG" + "=? ";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				statement.bindLong(1, flag01);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18418945, e);
		}
	}

	/**
	 * Binds text1 to INPUT_DATE and text2 to USER_ID, dropping every book row for that date and
	 * user pair regardless of its delete flag.
	 */
	public void deleteByDateAndUser(String text1, String text2) throws ParseFailure {
		try {
			String sql = "DELETE FROM " + tableName + " WHERE "
					+ "INPUT_DATE" + "=? AND " + "USER_ID" + "=? ";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				bindString(statement, 1, text1);
				bindString(statement, 2, text2);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18417409, e);
		}
	}

	/**
	 * Same pattern as the other tables' queryList: the caller supplies the WHERE and ORDER BY
	 * text, and values only as bound params. The cursor is always closed in finally. An empty
	 * order string leaves row order up to SQLite.
	 */
	protected ArrayList queryList(String[] params, String where, String order) {
		StringBuilder buf = CommonUtils
				.newBuilderOf("SELECT INPUT_DATE, USER_ID, BOOK_ID, "
						+ "DELETE_FLAG, CONTENT_INPUT_DATE, SYNC_DATE, "
						+ "EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, "
						+ "EXTENSION05 FROM ");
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
	 * Params are {inputDate, userId, bookId} in WHERE order. Since they form the primary key, the
	 * list holds zero or one record, and an empty result returns null.
	 */
	public AddressRecord findByKey(String inputDate, String userId, String bookId)
			throws ParseFailure {
		try {
			ArrayList<String> cond = new ArrayList<String>();
			cond.add(inputDate);
			cond.add(userId);
			cond.add(bookId);
			String[] param = (String[]) cond.toArray(new String[cond.size()]);
			ArrayList values = queryList(param, " WHERE " + "INPUT_DATE"
					+ "=? AND " + "USER_ID" + "=? AND " + "BOOK_ID"
					+ "=?  ", "");
			if (values.isEmpty()) {
				return null;
			}
			Object item = values.get(0);
			return (AddressRecord) item;
		} catch (SQLException e) {
			throw new ParseFailure(18416897, e);
		}
	}

	public ArrayList findActiveByUser(String text1, String text2)
			throws ParseFailure {
		try {
			ArrayList<String> cond = new ArrayList<String>();
			cond.add(text1);
			cond.add(text2);
			// The third param is the ChoiceFlag.NO code as text, compared against DELETE_FLAG.
			// Only rows carrying that value come back, so rows with any other flag value are
			// excluded.
			cond.add(ChoiceFlag.NO.getCodeString());
			String[] param = (String[]) cond.toArray(new String[cond.size()]);
			ArrayList result = queryList(param, " WHERE " + "INPUT_DATE"
					+ "=? AND " + "USER_ID" + "=? AND " + "DELETE_FLAG"
					+ "=? ", "");
			// When nothing matches, a new empty list is returned in place of the one queryList
			// built.
			if (result.isEmpty()) {
				result = new ArrayList();
			}
			return result;
		} catch (SQLException e) {
			throw new ParseFailure(18417921, e);
		}
	}

	/**
	 * Changes only the flag and sync date of one keyed row. The bind order follows the SQL text:
	 * delFlag at 1 and syncDate at 2 for the SET part, then the three key values at 3 to 5 for the
	 * WHERE part.
	 */
	public void updateFlagAndSync(String inputDate, String userId,
			String bookId, int delFlag, String syncDate) throws ParseFailure {
		try {
			String sql = "UPDATE " + tableName + " SET " + "DELETE_FLAG"
					+ "=?, " + "SYNC_DATE" + "=? WHERE " + "INPUT_DATE"
					+ "=? AND " + "USER_ID" + "=? AND " + "BOOK_ID"
					+ "=? ";
			SQLiteStatement statement = null;
			try {
				statement = database.compileStatement(sql);
				statement.bindLong(1, delFlag);
				bindString(statement, 2, syncDate);
				bindString(statement, 3, inputDate);
				bindString(statement, 4, userId);
				bindString(statement, 5, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18418433, e);
		}
	}

	public ArrayList findUnsyncedByUser(String text1, String text2)
			throws ParseFailure {
		try {
			ArrayList<String> cond = new ArrayList<String>();
			cond.add(text1);
			cond.add(text2);
			// The third param is an empty string, so only rows whose SYNC_DATE is stored as empty
			// text match. Under SQL "=" rules, a NULL SYNC_DATE never equals it, so such rows are
			// not returned.
			cond.add("");
			String[] param = (String[]) cond.toArray(new String[cond.size()]);
			ArrayList result = queryList(param, " WHERE " + "INPUT_DATE"
					+ "=? AND " + "USER_ID" + "=? AND " + "SYNC_DATE"
					+ "=? ", "");
			// When nothing matches, a new empty list is returned in place of the one from
			// queryList.
			if (result.isEmpty()) {
				result = new ArrayList();
			}
			return result;
		} catch (SQLException e) {
			throw new ParseFailure(18418177, e);
		}
	}

	protected ArrayList readCursor(Cursor cursor) {
		ArrayList result = CommonUtils.cursorToList(cursor);

		// Reads the row at the current cursor position, then moves to the next, so the cursor must
		// be on the first row on entry. The loop runs getCount times and adds one AddressRecord
		// per row.
		for (int i = 0; i < cursor.getCount(); i++) {
			AddressRecord obj = new AddressRecord();
			obj.setInputDate(getStringOrNull(cursor,
					cursor.getColumnIndex("INPUT_DATE")));
			obj.setUserId(getStringOrNull(cursor,
					cursor.getColumnIndex("USER_ID")));
			obj.setBookId(getStringOrNull(cursor,
					cursor.getColumnIndex("BOOK_ID")));
			// DELETE_FLAG is read as an int into deleteFlag, while every other column is read as text.
			obj.setDeleteFlag(getIntOrNull(cursor,
					cursor.getColumnIndex("DELETE_FLAG")));
			obj.setContentInputDate(getStringOrNull(cursor,
					cursor.getColumnIndex("CONTENT_INPUT_DATE")));
			obj.setSyncDate(getStringOrNull(cursor,
					cursor.getColumnIndex("SYNC_DATE")));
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
