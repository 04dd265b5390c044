/*
 * Stores error rows (date, code, user, device, app and OS versions, book and five extension
 * columns) in the ERROR_TBL SQLite table and maps them to and from LetterRecord objects. Writes
 * use compiled statements with bound parameters. Reads go through rawQuery, where query builds the
 * SELECT and readRows copies each cursor row into a LetterRecord before the cursor is closed. The
 * table must exist, as createTable makes it, before the other methods can succeed. Each public
 * data method turns an SQLException into a ParseFailure with a code of its own.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.ParseFailure;
import app.db.model.LetterRecord;
import app.util.CommonUtils;

import java.util.ArrayList;

public class ErrorTable extends BaseTable
{
	public ErrorTable(SQLiteDatabase db)
	{
		super(db);
		// Every statement below is built from tableName, so it must be set here before any other
		// method runs.
		this.tableName = "ERROR_TBL";
	}

	public void clear() throws ParseFailure
	{
		// With no WHERE clause this DELETE removes every row; clearing an empty table is not an
		// error.
		String sql = CommonUtils.newBuilderOf("DELETE FROM ").append(this.tableName).toString();

		SQLiteStatement statement = null;
		try 
		{
			statement = this.database.compileStatement(sql);
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18548225, e);
		}
		finally
		{
			// compileStatement can throw before statement is assigned, hence the null check before
			// close.
			if (statement != null) 
			{
				statement.close();
			}
		}
	}

	public void createTable() throws ParseFailure
	{
		// Plain CREATE TABLE without IF NOT EXISTS, so calling this when ERROR_TBL already exists
		// raises SQLException, reported as ParseFailure. ERROR_DATE is the primary key, so two
		// errors with the same date string cannot both be stored.
		String sql = "CREATE TABLE " + this.tableName + 
				"(ERROR_DATE TEXT NOT NULL," +
				"ERROR_CODE TEXT," +
				"USER_ID TEXT," +
				"DEVICE_ID TEXT," +
				"APP_VERSION TEXT," +
				"MODEL TEXT," +
				"OS_VERSION TEXT," +
				"BOOK_ID TEXT," +
				"EXTENSION01 TEXT," +
				"EXTENSION02 TEXT," +
				"EXTENSION03 TEXT," +
				"EXTENSION04 TEXT," +
				"EXTENSION05 TEXT," +
				"PRIMARY KEY (ERROR_DATE))";

		try
		{
			this.database.execSQL(sql);
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18546945, e);
		}
	}

	public int count() throws ParseFailure
	{
		// COUNT(*) without GROUP BY yields exactly one row, for example CNT = 3 for three stored
		// errors or CNT = 0 for an empty table. The trailing return 0 is therefore reached only if
		// the cursor comes back empty.
		String sql = CommonUtils.newBuilderOf("SELECT ")
				.append(" COUNT(*) AS CNT")
				.append(" FROM ")
				.append(this.tableName)
				.toString();

		Cursor cursor = null;
		try
		{
			cursor = this.database.rawQuery(sql, null);

			if (cursor.getCount() != 0)
			{
				int CNT = -1;
				cursor.moveToFirst();
				CNT = getIntOrNull(cursor, cursor.getColumnIndex("CNT"));
				return CNT;
			}
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18547969, e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		} 
		return 0;
	}

	@SuppressWarnings("rawtypes")
	protected ArrayList query(String[] args, String whereClause, String orderBy)
	{
		// whereClause and orderBy are pasted into the SQL text as given, so they must be complete
		// fragments or blanks. All values must go through args, with one entry per ? mark.
		// SQLException is not caught here; the public callers wrap it.
		StringBuilder builder = CommonUtils.newBuilderOf("SELECT ");
		builder.append("ERROR_DATE, ERROR_CODE, USER_ID, DEVICE_ID, APP_VERSION, MODEL, OS_VERSION, BOOK_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05")
				.append(" FROM ");
		CommonUtils.appendFourStrings(builder, this.tableName, " ", whereClause, " ");
		String sql = builder.append(orderBy).toString();

		Cursor cursor = null;
		try
		{
			// readRows copies every row into LetterRecord objects before the finally block closes
			// the cursor, so the returned list stays usable.
			cursor = this.database.rawQuery(sql, args);
			return this.readRows(cursor);
		} 
		finally 
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	} 

	public void insert(LetterRecord letterRecord) throws ParseFailure
	{
		// The 13 placeholders follow the column list in order, and the 1-based bind indexes below
		// must stay aligned with it. A duplicate ERROR_DATE violates the primary key and surfaces
		// as ParseFailure.
		String sql = "INSERT INTO " + this.tableName + 
				"(ERROR_DATE, ERROR_CODE, USER_ID, DEVICE_ID, APP_VERSION, MODEL, OS_VERSION, BOOK_ID, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		SQLiteStatement statement = null;
		try
		{
			statement = this.database.compileStatement(sql);
			bindString(statement, 1, letterRecord.getErrorDate());
			bindString(statement, 2, letterRecord.getErrorCode());
			bindString(statement, 3, letterRecord.getUserId());
			bindString(statement, 4, letterRecord.getDeviceId());
			bindString(statement, 5, letterRecord.getAppVersion());
			bindString(statement, 6, letterRecord.getModel());
			bindString(statement, 7, letterRecord.getOsVersion());
			bindString(statement, 8, letterRecord.getBookId());
			bindString(statement, 9, letterRecord.getExtension01());
			bindString(statement, 10, letterRecord.getExtension02());
			bindString(statement, 11, letterRecord.getExtension03());
			bindString(statement, 12, letterRecord.getExtension04());
			bindString(statement, 13, letterRecord.getExtension05());
			statement.execute();
		} 

		catch (SQLException e) 
		{
			throw new ParseFailure(18547201, e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<LetterRecord> readRows(Cursor cursor)
	{
		ArrayList<LetterRecord> rows = CommonUtils.cursorToList(cursor);

		// Each pass reads the row the cursor is on and then advances, giving one LetterRecord per
		// row in cursor order. Columns are looked up by name, so their order in the SELECT does
		// not matter.
		for (int i = 0; i < cursor.getCount(); i++)
		{
			LetterRecord formData = new LetterRecord();
			formData.setErrorDate(getStringOrNull(cursor, cursor.getColumnIndex("ERROR_DATE")));
			formData.setErrorCode(getStringOrNull(cursor, cursor.getColumnIndex("ERROR_CODE")));
			formData.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
			formData.setDeviceId(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_ID")));
			formData.setAppVersion(getStringOrNull(cursor, cursor.getColumnIndex("APP_VERSION")));
			formData.setModel(getStringOrNull(cursor, cursor.getColumnIndex("MODEL")));
			formData.setOsVersion(getStringOrNull(cursor, cursor.getColumnIndex("OS_VERSION")));
			formData.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
			formData.setExtension01(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION01")));
			formData.setExtension02(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION02")));
			formData.setExtension03(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION03")));
			formData.setExtension04(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION04")));
			formData.setExtension05(getStringOrNull(cursor, cursor.getColumnIndex("EXTENSION05")));

			rows.add(formData);
			cursor.moveToNext();
		}

		return rows;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<LetterRecord> selectAll() throws ParseFailure
	{
		try
		{
			// A blank where clause selects every row, sorted by ERROR_DATE as text in ascending
			// order.
			return query(null, " ", " ORDER BY ERROR_DATE ASC ");
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18547713, e);
		}
	}

	public void deleteByDate(String errDate) throws ParseFailure
	{
		// Deletes at most one row, since ERROR_DATE is the primary key; an unmatched date deletes
		// nothing and raises no error.
		String sql = "DELETE FROM " + this.tableName + " WHERE ERROR_DATE=?";

		SQLiteStatement statement = null;
		try
		{
			statement = this.database.compileStatement(sql);
			bindString(statement, 1, errDate);
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18547457, e);
		}
		finally
		{
			if (statement != null)
			{
				statement.close();
			}
		}
	}
}
