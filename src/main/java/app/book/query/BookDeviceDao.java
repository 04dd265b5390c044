/*
 * Keeps one SQLite row per user, book and device type, with a format, a data set size, two limit
 * dates and five extension columns, and converts rows to and from OrderRecord. OrderRecord fields
 * map by position: text1 to text3 are the key columns, text4 is FORMAT and count5 is
 * DATA_SET_SIZE. text6 and text7 hold the limit dates, and text8 to text12 hold EXTENSION01 to
 * EXTENSION05. The finders pass a WHERE clause and arguments to queryRecords, which runs the
 * SELECT and has readRecords build the records. insert and update bind the same mapping by
 * position, and each SQLException is rethrown as ParseFailure with a method-specific code.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.OrderRecord;

import app.util.CommonUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class BookDeviceDao extends BaseTable
{
	/**
	 * The superclass keeps the database; only the table name is chosen here, and every statement
	 * below is built from it.
	 */
	public BookDeviceDao(SQLiteDatabase database)
	{

		super(database);
		tableName = "BOOK_BY_DEVICE_TBL";
	}

	protected ArrayList queryRecords(String[] args, String where, String order)
	{
		ArrayList result = null;
		Cursor cursor = null;

		// where and order are appended after the table name, so where must carry its own WHERE
		// keyword, as both finders do.
		StringBuilder builder = CommonUtils.newBuilderOf("SELECT USER_ID, BOOK_ID, DEVICE_TYPE, FORMAT, DATA_SET_SIZE, DOWNLOAD_LIMIT_DATE, BROWSE_LIMIT_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
		CommonUtils.appendFourStrings(builder, tableName, " ", where, " ");
		builder.append(order);

		String sql = builder.toString();
		try
		{
			// The cursor is closed in finally after readRecords has copied every row into
			// OrderRecord objects, so the returned records do not need the open cursor.
			cursor = database.rawQuery(sql, args);
			result = readRecords(cursor);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	public void createTable() throws ParseFailure
	{
		try
		{
			// The primary key spans user, book and device type, so a user can have one row per
			// device type for the same book. DATA_SET_SIZE is NOT NULL with default 0, which makes
			// it the only non-key column that always holds a value.
			String sql = "CREATE TABLE " + tableName + "(" + "USER_ID TEXT NOT NULL" + "," + "BOOK_ID TEXT NOT NULL" + ","
					+ "DEVICE_TYPE TEXT NOT NULL" + "," + "FORMAT TEXT" + ","
					+ "DATA_SET_SIZE INTEGER DEFAULT 0 NOT NULL" + "," + "DOWNLOAD_LIMIT_DATE TEXT" + ","
					+ "BROWSE_LIMIT_DATE TEXT" + "," + "EXTENSION01 TEXT" + "," + "EXTENSION02 TEXT" + "," + "EXTENSION03 TEXT"
					+ "," + "EXTENSION04 TEXT" + "," + "EXTENSION05 TEXT" + "," + "PRIMARY KEY (USER_ID, BOOK_ID, DEVICE_TYPE)"
					+ ")";

			database.execSQL(sql);
		} catch (SQLException exception)
		{
			throw new ParseFailure(18088193, exception);
		}
	}

	@SneakyThrows
	public void insert(OrderRecord record)
	{
		try
		{
			String sql = "INSERT INTO "
					+ tableName
					+ "(USER_ID, BOOK_ID, DEVICE_TYPE, FORMAT, DATA_SET_SIZE, DOWNLOAD_LIMIT_DATE, BROWSE_LIMIT_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05)"
					+ " VALUES(" + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + ")";

			SQLiteStatement statement = null;
			try
			{
				statement = database.compileStatement(sql);
				// Bind positions follow the INSERT column list: text1 to text4 go to the key
				// columns and FORMAT, and position 5 is the numeric DATA_SET_SIZE, which is why it
				// uses bindLong instead of bindString.
				bindString(statement, 1, record.getText1());
				bindString(statement, 2, record.getText2());
				bindString(statement, 3, record.getText3());
				bindString(statement, 4, record.getText4());
				statement.bindLong(5, record.getCount5());
				bindString(statement, 6, record.getText6());
				bindString(statement, 7, record.getText7());
				bindString(statement, 8, record.getText8());
				bindString(statement, 9, record.getText9());
				bindString(statement, 10, record.getText10());
				bindString(statement, 11, record.getText11());
				bindString(statement, 12, record.getText12());
				statement.execute();
			} finally
			{
				if (statement != null)
				{
					statement.close();
				}
			}
		} catch (SQLException exception)
		{
			// A second insert with the same user, book and device type violates the primary key
			// and is rethrown here.
			throw new ParseFailure(18088449, exception);
		}
	}

	@SneakyThrows
	public void update(OrderRecord record)
	{

		try
		{
			String sql = "UPDATE "
					+ tableName
					+ " SET "
					+ "USER_ID=?, BOOK_ID=?, DEVICE_TYPE=?, FORMAT=?, DATA_SET_SIZE=?, DOWNLOAD_LIMIT_DATE=?, BROWSE_LIMIT_DATE=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=?"
					+ " WHERE " + "USER_ID=? AND BOOK_ID=? AND DEVICE_TYPE=?";

			SQLiteStatement statement = null;
			try
			{
				statement = database.compileStatement(sql);
				bindString(statement, 1, record.getText1());
				bindString(statement, 2, record.getText2());
				bindString(statement, 3, record.getText3());
				bindString(statement, 4, record.getText4());
				statement.bindLong(5, record.getCount5());
				bindString(statement, 6, record.getText6());
				bindString(statement, 7, record.getText7());
				bindString(statement, 8, record.getText8());
				bindString(statement, 9, record.getText9());
				bindString(statement, 10, record.getText10());
				bindString(statement, 11, record.getText11());
				bindString(statement, 12, record.getText12());
				// Positions 13 to 15 repeat text1 to text3 for the WHERE clause, so an update only
				// rewrites the row with the record's own key. For example, a record with text1 U1,
				// text2 B1 and text3 D1 updates the U1, B1, D1 row, and nothing changes if that
				// row is missing.
				bindString(statement, 13, record.getText1());
				bindString(statement, 14, record.getText2());
				bindString(statement, 15, record.getText3());

				statement.execute();
			} finally
			{
				if (statement != null)
				{
					statement.close();
				}
			}
		} catch (SQLException exception)
		{
			throw new ParseFailure(18088705, exception);
		}
	}

	@SneakyThrows
	public OrderRecord findByUserBookDevice(String userId, String bookId, String deviceType)
	{
		ArrayList list;
		try
		{
			ArrayList arguments = new ArrayList();
			arguments.add(userId);
			arguments.add(bookId);
			arguments.add(deviceType);
			// The arguments must stay in user, book, device type order to match the ? placeholders
			// of the WHERE clause.
			String[] args = (String[]) arguments.toArray(new String[arguments.size()]);
			String where = " WHERE " + "USER_ID=? AND BOOK_ID=? AND DEVICE_TYPE=? " + "";
			String order = "";
			list = queryRecords(args, where, order);
		} catch (SQLException exception)
		{
			throw new ParseFailure(18089217, exception);
		}

		// The three columns form the primary key, so at most one row matches; no match gives null
		// and callers must check for it.
		if (list.isEmpty())
		{
			return null;
		}

		return (OrderRecord) list.get(0);
	}

	public ArrayList findByUserAndBook(String userId, String bookId) throws ParseFailure
	{
		ArrayList list;
		try
		{
			ArrayList arguments = new ArrayList();
			arguments.add(userId);
			arguments.add(bookId);
			String[] args = (String[]) arguments.toArray(new String[arguments.size()]);
			String where = " WHERE " + "USER_ID=? AND BOOK_ID=? " + "";
			String order = "";
			list = queryRecords(args, where, order);
		} catch (SQLException exception)
		{
			throw new ParseFailure(18089473, exception);
		}

		// When the user has no rows for the book, a new empty list is returned; otherwise the list
		// holds one record per stored device type.
		if (list.isEmpty())
		{
			return new ArrayList();
		}

		return list;
	}

	protected ArrayList readRecords(Cursor cursor)
	{
		ArrayList list = CommonUtils.cursorToList(cursor);
		for (int index = 0; index < cursor.getCount(); index++)
		{
			OrderRecord record = new OrderRecord();
			
			String value = getStringOrNull(cursor, cursor.getColumnIndex("USER_ID"));

			record.setText1(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID"));

			record.setText2(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_TYPE"));

			record.setText3(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("FORMAT"));

			record.setText4(value);
			// DATA_SET_SIZE is read as an Integer through getIntOrNull, unlike the text columns,
			// and stored in count5.
			Integer inted = getIntOrNull(cursor, cursor.getColumnIndex("DATA_SET_SIZE"));

			record.setCount5(inted);
			value = getStringOrNull(cursor, cursor.getColumnIndex("DOWNLOAD_LIMIT_DATE"));

			record.setText6(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("BROWSE_LIMIT_DATE"));

			record.setText7(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01"));

			record.setText8(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02"));

			record.setText9(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03"));

			record.setText10(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04"));

			record.setText11(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05"));

			record.setText12(value);
			list.add(record);

			// Moving to the next row after each record lets the index loop read getCount() rows
			// one by one.
			cursor.moveToNext();
		}
		return list;
	}

}
