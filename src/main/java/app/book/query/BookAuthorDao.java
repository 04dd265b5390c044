/*
 * Stores links between a book and an author in one SQLite table keyed by the pair of ids, and
 * converts rows to and from SummaryRecord. On a fresh database, createTable must run before any
 * other method. The two finders build a WHERE clause with ? placeholders and pass it, with
 * matching arguments, to queryRecords. queryRecords runs the SELECT and hands the cursor to
 * readRecords, which builds the list. insert and update bind record fields by position, and each
 * SQLException is rethrown as ParseFailure with a code that differs per method.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.SummaryRecord;

import app.util.CommonUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Maps BOOK_AUTHOR_REL_TBL rows to SummaryRecord. bookId is BOOK_ID, authorId is AUTHOR_ID, and
 * extension01 to 05 are EXTENSION01 to EXTENSION05. insert, update and readRecords must keep this same
 * order.
 */
public class BookAuthorDao extends BaseTable
{
	/**
	 * Only the table name is set here; the superclass keeps the database handle that every
	 * statement below uses.
	 */
	public BookAuthorDao(SQLiteDatabase database)
	{
		super(database);
		this.tableName = "BOOK_AUTHOR_REL_TBL";
	}

	public void createTable() throws ParseFailure
	{
		try
		{
			// The composite primary key allows each book and author pair at most once, so
			// findByBookAndAuthor can rely on a single row and a second insert of the same pair
			// fails.
			String sql = "CREATE TABLE " + this.tableName + "(" + "BOOK_ID TEXT NOT NULL" + "," + "AUTHOR_ID TEXT NOT NULL" + ","
					+ "EXTENSION01 TEXT" + "," + "EXTENSION02 TEXT" + "," + "EXTENSION03 TEXT" + "," + "EXTENSION04 TEXT" + ","
					+ "EXTENSION05 TEXT" + "," + "PRIMARY KEY (BOOK_ID, AUTHOR_ID)" + ")";
			this.database.execSQL(sql);
		} catch (SQLException exception)
		{
			// Failing DDL, such as creating a table that already exists, reaches callers as
			// ParseFailure rather than as the platform exception.
			throw new ParseFailure(18022657, exception);
		}
	}

	/**
	 * SneakyThrows lets the checked ParseFailure leave this method without a throws clause, so the
	 * compiler does not force callers to handle it.
	 */
	@SneakyThrows
	public void deleteByBookId(String bookId)
	{
		try
		{
			// Removes every author link of the book; a bookId with no rows deletes nothing and
			// raises no error.
			String sql = "DELETE FROM " + this.tableName + " WHERE BOOK_ID=?";
			SQLiteStatement statement = null;
			try
			{
				statement = this.database.compileStatement(sql);
				bindString(statement, 1, bookId);
				statement.execute();
			} finally
			{
				// Closing in finally releases the statement even when binding or execution throws;
				// the null check covers a failure inside compileStatement.
				if (statement != null)
				{
					statement.close();
				}
			}
		} catch (SQLException exception)
		{
			throw new ParseFailure(18023681, exception);
		}
	}

	public SummaryRecord findByBookAndAuthor(String bookId, String authorId) throws ParseFailure
	{
		ArrayList list;
		try
		{
			ArrayList arguments = new ArrayList();
			arguments.add(bookId);
			arguments.add(authorId);
			// The argument order must match the order of ? in the WHERE clause: book id first,
			// author id second.
			String[] args = (String[]) arguments.toArray(new String[arguments.size()]);
			String where = " WHERE " + "BOOK_ID=? AND AUTHOR_ID=? " + "";
			String order = "";
			list = queryRecords(args, where, order);
		} catch (SQLException exception)
		{
			throw new ParseFailure(18023937, exception);
		}
		// No matching row yields null, so callers must check for it.
		if (list.isEmpty())
		{
			return null;
		}
		// The primary key allows at most one matching row, so the first element is the only one.
		return (SummaryRecord) list.get(0);
	}

	@SneakyThrows
	public ArrayList findByBookId(String bookId)
	{
		ArrayList list;
		try
		{
			ArrayList arguments = new ArrayList();
			arguments.add(bookId);
			String[] args = (String[]) arguments.toArray(new String[arguments.size()]);
			String where = " WHERE " + "BOOK_ID=? " + "";
			String order = "";
			list = queryRecords(args, where, order);
		} catch (SQLException exception)
		{
			throw new ParseFailure(18024193, exception);
		}
		// When no row matches, a new empty list is returned instead of the query result.
		if (list.isEmpty())
			return new ArrayList();
		return list;
	}

	protected ArrayList queryRecords(String[] args, String where, String order)
	{
		ArrayList result = null;
		Cursor cursor = null;

		// Example: findByBookId("B1") produces the column list, FROM BOOK_AUTHOR_REL_TBL, then
		// WHERE BOOK_ID=? with args {"B1"}; order is empty in both finders, so rows come back in
		// whatever order SQLite yields them.
		StringBuilder builder = CommonUtils.newBuilderOf("SELECT BOOK_ID, AUTHOR_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
		CommonUtils.appendFourStrings(builder, this.tableName, " ", where, " ");
		builder.append(order);
		String sql = builder.toString();
		try
		{
			// args fill the ? placeholders of where in order; the cursor is closed in finally even
			// if readRecords throws, so readRecords must copy every value out before returning.
			cursor = this.database.rawQuery(sql, args);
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

	protected ArrayList readRecords(Cursor cursor)
	{
		// Each row becomes one SummaryRecord appended to the list from cursorToList; columns are
		// looked up by name, so reordering the SELECT list would not change the mapping.
		ArrayList list = CommonUtils.cursorToList(cursor);
		for (int index = 0; index < cursor.getCount(); index++)
		{
			SummaryRecord record = new SummaryRecord();

			String value = getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID"));

			record.setBookId(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("AUTHOR_ID"));

			record.setAuthorId(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01"));

			record.setExtension01(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02"));

			record.setExtension02(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03"));

			record.setExtension03(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04"));

			record.setExtension04(value);
			value = getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05"));

			record.setExtension05(value);
			list.add(record);

			// Advancing after each record makes the index loop read getCount() rows one after
			// another.
			cursor.moveToNext();
		}

		return list;
	}

	@SneakyThrows
	public void insert(SummaryRecord record)
	{
		try
		{
			String sql = "INSERT INTO " + this.tableName
					+ "(BOOK_ID, AUTHOR_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05)" + " VALUES("
					+ "?, ?, ?, ?, ?, ?, ?" + ")";

			SQLiteStatement statement = null;
			try
			{
				statement = this.database.compileStatement(sql);
				// Positions 1 to 7 follow the INSERT column list; swapping two binds would store
				// values in the wrong columns without any error.
				bindString(statement, 1, record.getBookId());
				bindString(statement, 2, record.getAuthorId());
				bindString(statement, 3, record.getExtension01());
				bindString(statement, 4, record.getExtension02());
				bindString(statement, 5, record.getExtension03());
				bindString(statement, 6, record.getExtension04());
				bindString(statement, 7, record.getExtension05());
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
			// A duplicate book and author pair violates the primary key and arrives here as an
			// SQLException.
			throw new ParseFailure(18022913, exception);
		}
	}

	public void update(SummaryRecord record) throws ParseFailure
	{
		try
		{
			String sql = "UPDATE " + this.tableName + " SET " + "BOOK_ID=?, AUTHOR_ID=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, "
					+ "EXTENSION04=?, EXTENSION05=?" + " WHERE " + "BOOK_ID=? AND AUTHOR_ID=?";

			SQLiteStatement statement = null;
			try
			{
				statement = this.database.compileStatement(sql);
				bindString(statement, 1, record.getBookId());
				bindString(statement, 2, record.getAuthorId());
				bindString(statement, 3, record.getExtension01());
				bindString(statement, 4, record.getExtension02());
				bindString(statement, 5, record.getExtension03());
				bindString(statement, 6, record.getExtension04());
				bindString(statement, 7, record.getExtension05());
				// Binds 8 and 9 are the WHERE keys taken from the same record, so update only
				// rewrites the row whose ids the record already holds and cannot move a link to
				// another pair; if no such row exists, nothing changes.
				bindString(statement, 8, record.getBookId());
				bindString(statement, 9, record.getAuthorId());
				statement.execute();
			} finally
			{
				if (statement != null)
					statement.close();
			}
		} catch (SQLException exception)
		{
			throw new ParseFailure(18023169, exception);
		}
	}

}
