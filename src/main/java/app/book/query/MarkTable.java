/*
 * Keeps per-user, per-book position records (start, end, percent, colour, comment, flags) in the
 * MARK_TBL SQLite table and maps each row to a SecondaryForm. Rows are found by INPUT_DATE,
 * USER_ID and BOOK_ID together, while the primary key is INPUT_DATE alone. Removal runs in two
 * steps. updateDeleteFlag writes DELETE_FLAG, findByFilter and countRows only see rows whose flag
 * equals the FALSE code, and deleteFlagged physically removes rows holding the TRUE code. Reads
 * flow through query, which builds the SELECT, and readRows, which copies cursor rows into forms.
 * Each public data method wraps SQLException in a ParseFailure with its own code.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.BoolFlag;
import app.common.ParseFailure;
import app.db.model.SecondaryForm;
import app.db.util.AppUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MarkTable extends BaseTable 
{
	public MarkTable(SQLiteDatabase db) 
	{
		super(db);
		this.tableName = "MARK_TBL";
	}

	public void deleteByUserAndBook(String userId, String bookId) throws ParseFailure
	{
		// Removes every row of this user and book, whether or not DELETE_FLAG is set.
		String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("DELETE FROM "), tableName, " WHERE USER_ID=? AND BOOK_ID=? ");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(sql);
			bindString(statement, 1, userId);
			bindString(statement, 2, bookId);
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18614273, 
					e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	public void createTable() throws ParseFailure
	{
		// Plain CREATE TABLE, so it fails if MARK_TBL already exists. The primary key is
		// INPUT_DATE only, so two rows with the same INPUT_DATE cannot coexist even for different
		// users or books, although every lookup below also matches USER_ID and BOOK_ID. SHARE_FLAG
		// and DELETE_FLAG cannot be NULL and default to 0.
		String str = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("CREATE TABLE "), tableName, "(INPUT_DATE TEXT NOT NULL,USER_ID TEXT NOT NULL,BOOK_ID TEXT NOT NULL,PERCENT_POS TEXT,START_POS TEXT,END_POS TEXT,COLOR INTEGER,MARKER TEXT,COMMENT TEXT,NICK_NAME TEXT,SHARE_FLAG INTEGER DEFAULT 0 NOT NULL,DELETE_FLAG INTEGER DEFAULT 0 NOT NULL,CONTENT_TYPE TEXT,DEVICE_TYPE TEXT,UPDATE_DATE TEXT,SYNC_DATE TEXT,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (INPUT_DATE))");
		try {
			database.execSQL(str);
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18612481, e);
		}
	}

	public void deleteFlagged() throws ParseFailure
	{
		// Purges rows whose DELETE_FLAG equals the TRUE code, such as rows flagged through
		// updateDeleteFlag. The code is bound with bindLong because the column is INTEGER.
		int deleteFlag = BoolFlag.TRUE.getCode();
		String str = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("DELETE FROM "), tableName, " WHERE DELETE_FLAG=? ");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(str);
			statement.bindLong(1, deleteFlag);
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18614529, e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	public void updateSyncDate(SecondaryForm form) throws ParseFailure
	{
		// Changes only SYNC_DATE of the row matching the full key; UPDATE_DATE keeps its value.
		// Once SYNC_DATE is no longer the empty string, the row drops out of findUnsynced.
		String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("UPDATE "), tableName, " SET SYNC_DATE=? WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(sql);
			bindString(statement, 1, form.getSyncDate());
			bindString(statement, 2, form.getInputDate());
			bindString(statement, 3, form.getUserId());
			bindString(statement, 4, form.getBookId());
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18613761, 
					e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	public void deleteOne(String inputDate, 
			String userId, String bookId) throws ParseFailure
	{
		// Physically deletes one row by its full key, regardless of DELETE_FLAG; a key with no
		// match deletes nothing and raises no error.
		String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("DELETE FROM "), tableName, " WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(sql);
			bindString(statement, 1, inputDate);
			bindString(statement, 2, userId);
			bindString(statement, 3, bookId);
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18613249, 
					e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	public int countRows(String userId, String bookId, String[] markers) throws ParseFailure 
	{  
		// Argument order must follow the ? marks in the SQL below: user, book, one entry per
		// marker, then the DELETE_FLAG value. rawQuery takes only strings, so the FALSE code is
		// passed in its string form. An empty markers array adds no arguments and, by the length
		// check below, no filter, so the two stay in step.
		ArrayList<String> args = new ArrayList<>();
		args.add(userId);
		args.add(bookId);
		if (markers != null) {
			Collections.addAll(args, markers);
		}
		args.add(BoolFlag.FALSE.getCodeString());

		String filtersSql = "";
		StringBuilder builder = new StringBuilder();
		if ((markers != null) && (markers.length > 0)) 
		{
			builder.append(" AND ");
			builder.append(AppUtils.buildWhereClause("CONTENT_TYPE", markers.length));
			filtersSql = builder.toString();
		}

		// GROUP BY USER_ID, BOOK_ID yields one row when anything matches and no rows otherwise.
		// For example, two live rows give one row with CNT = 2, while no match gives an empty
		// cursor, which the getCount check turns into 0.
		String sql = CommonUtils.newBuilderOf("SELECT ").append(" COUNT(INPUT_DATE) AS CNT").append(" FROM ").append(this.tableName)
				.append(" WHERE USER_ID=? AND BOOK_ID=? ").append(filtersSql).append(" AND DELETE_FLAG=? GROUP BY USER_ID, BOOK_ID")
				.toString();

		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(sql, (String[])args.toArray(new String[args.size()]));

			if (cursor.getCount() != 0)
			{
				int CNT = -1;
				cursor.moveToFirst();
				CNT = getIntOrNull(cursor, cursor.getColumnIndex("CNT"));
				return CNT;
			}
			return 0;
		}
		catch (SQLException e) {
			throw new ParseFailure(18615553, 
					e);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressWarnings({ "rawtypes" })
	protected ArrayList query(String[] args, String whereClause, String orderBy)
	{
		// whereClause and orderBy are spliced in as text, so callers pass full fragments starting
		// with WHERE or ORDER BY, or blanks, and keep every value in args. SQLException passes
		// through to the public caller, which wraps it.
		StringBuilder builder = CommonUtils.newBuilderOf("SELECT INPUT_DATE, USER_ID, BOOK_ID, PERCENT_POS, COLOR, START_POS, END_POS, NICK_NAME, COMMENT, SHARE_FLAG, MARKER, DELETE_FLAG, CONTENT_TYPE, DEVICE_TYPE, UPDATE_DATE, SYNC_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
		CommonUtils.appendFourStrings(builder, tableName, " ", whereClause, " ");
		String sql = builder.append(orderBy).toString();

		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(sql, args);
			// The rows are copied into forms before finally closes the cursor, so the returned
			// list stays usable.
			return readRows(cursor);
		}
		finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void update(SecondaryForm markContent) throws ParseFailure
	{
		// The key columns are set from the same getters used in the WHERE part (binds 1 to 3 and
		// 22 to 24), so they are rewritten to their current values. This method cannot move a row
		// to a new INPUT_DATE, user or book; it overwrites every other column from the form.
		String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("UPDATE "), tableName, " SET INPUT_DATE=?, USER_ID=?, BOOK_ID=?, PERCENT_POS=?, COLOR=?, START_POS=?, END_POS=?, NICK_NAME=?, COMMENT=?, SHARE_FLAG=?, MARKER=?, DELETE_FLAG=?, CONTENT_TYPE=?, DEVICE_TYPE=?, UPDATE_DATE=?, SYNC_DATE=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE INPUT_DATE=?  AND USER_ID=? AND BOOK_ID=?");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(sql);
			bindString(statement, 1, markContent.getInputDate());
			bindString(statement, 2, markContent.getUserId());
			bindString(statement, 3, markContent.getBookId());
			bindString(statement, 4, markContent.getPercentPos());
			// COLOR, SHARE_FLAG and DELETE_FLAG are INTEGER columns bound with bindLong; the rest
			// go through bindString.
			statement.bindLong(5, markContent.getColor());
			bindString(statement, 6, markContent.getStartPos());
			bindString(statement, 7, markContent.getEndPos());
			bindString(statement, 8, markContent.getNickName());
			bindString(statement, 9, markContent.getComment());
			statement.bindLong(10, markContent.getShareFlag());
			bindString(statement, 11, markContent.getMarker());
			statement.bindLong(12, markContent.getDeleteFlag());
			bindString(statement, 13, markContent.getContentType());
			bindString(statement, 14, markContent.getDeviceType());
			bindString(statement, 15, markContent.getUpdateDate());
			bindString(statement, 16, markContent.getSyncDate());
			bindString(statement, 17, markContent.getExtension01());
			bindString(statement, 18, markContent.getExtension02());
			bindString(statement, 19, markContent.getExtension03());
			bindString(statement, 20, markContent.getExtension04());
			bindString(statement, 21, markContent.getExtension05());
			bindString(statement, 22, markContent.getInputDate());
			bindString(statement, 23, markContent.getUserId());
			bindString(statement, 24, markContent.getBookId());
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18612993, e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	public void updateDeleteFlag(SecondaryForm MarkContentModel) throws ParseFailure
	{
		// Writes the flag together with new update and sync dates for the single row matching the
		// full key. If the form's key fields match no row, nothing changes and no error is raised.
		String sql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("UPDATE "), tableName, " SET DELETE_FLAG=?, UPDATE_DATE=?, SYNC_DATE=? WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(sql);
			statement.bindLong(1, MarkContentModel.getDeleteFlag());
			bindString(statement, 2, MarkContentModel.getUpdateDate());
			bindString(statement, 3, MarkContentModel.getSyncDate());
			bindString(statement, 4, MarkContentModel.getInputDate());
			bindString(statement, 5, MarkContentModel.getUserId());
			bindString(statement, 6, MarkContentModel.getBookId());
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18614017, 
					e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	public void insert(SecondaryForm form) throws ParseFailure
	{
		// The 21 placeholders follow the column list in order, with 1-based bind indexes below.
		// Adding a column means changing the list, the VALUES marks and the binds together. A
		// repeated INPUT_DATE breaks the primary key and is reported as ParseFailure.
		String insertSql = CommonUtils.appendTwoAndBuild(CommonUtils.newBuilderOf("INSERT INTO "), tableName, "(INPUT_DATE, USER_ID, BOOK_ID, PERCENT_POS, COLOR, START_POS, END_POS, NICK_NAME, COMMENT, SHARE_FLAG, MARKER, DELETE_FLAG, CONTENT_TYPE, DEVICE_TYPE, UPDATE_DATE, SYNC_DATE, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		SQLiteStatement statement = null;
		try
		{
			statement = database.compileStatement(insertSql);
			bindString(statement, 1, form.getInputDate());
			bindString(statement, 2, form.getUserId());
			bindString(statement, 3, form.getBookId());
			bindString(statement, 4, form.getPercentPos());
			statement.bindLong(5, form.getColor());
			bindString(statement, 6, form.getStartPos());
			bindString(statement, 7, form.getEndPos());
			bindString(statement, 8, form.getNickName());
			bindString(statement, 9, form.getComment());
			statement.bindLong(10, form.getShareFlag());
			bindString(statement, 11, form.getMarker());
			statement.bindLong(12, form.getDeleteFlag());
			bindString(statement, 13, form.getContentType());
			bindString(statement, 14, form.getDeviceType());
			bindString(statement, 15, form.getUpdateDate());
			bindString(statement, 16, form.getSyncDate());
			bindString(statement, 17, form.getExtension01());
			bindString(statement, 18, form.getExtension02());
			bindString(statement, 19, form.getExtension03());
			bindString(statement, 20, form.getExtension04());
			bindString(statement, 21, form.getExtension05());
			statement.execute();
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18612737, e);
		}
		finally
		{
			if (statement != null) {
				statement.close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<SecondaryForm> readRows(Cursor cursor)
	{
		ArrayList<SecondaryForm> rows = CommonUtils.cursorToList(cursor);

		// Each pass reads the current row and then moves on, so the list holds one form per cursor
		// row in cursor order. INTEGER columns are read with getIntOrNull and text columns with
		// getStringOrNull, all looked up by column name.
		for (int i = 0; i < cursor.getCount(); i++)
		{
			SecondaryForm formData = new SecondaryForm();
			formData.setInputDate(getStringOrNull(cursor, cursor.getColumnIndex("INPUT_DATE")));
			formData.setUserId(getStringOrNull(cursor, cursor.getColumnIndex("USER_ID")));
			formData.setBookId(getStringOrNull(cursor, cursor.getColumnIndex("BOOK_ID")));
			formData.setPercentPos(getStringOrNull(cursor, cursor.getColumnIndex("PERCENT_POS")));
			formData.setColor(getIntOrNull(cursor, cursor.getColumnIndex("COLOR")));
			formData.setStartPos(getStringOrNull(cursor, cursor.getColumnIndex("START_POS")));
			formData.setEndPos(getStringOrNull(cursor, cursor.getColumnIndex("END_POS")));
			formData.setNickName(getStringOrNull(cursor, cursor.getColumnIndex("NICK_NAME")));
			formData.setComment(getStringOrNull(cursor, cursor.getColumnIndex("COMMENT")));
			formData.setShareFlag(getIntOrNull(cursor, cursor.getColumnIndex("SHARE_FLAG")));
			formData.setMarker(getStringOrNull(cursor, cursor.getColumnIndex("MARKER")));
			formData.setDeleteFlag(getIntOrNull(cursor, cursor.getColumnIndex("DELETE_FLAG")));
			formData.setContentType(getStringOrNull(cursor, cursor.getColumnIndex("CONTENT_TYPE")));
			formData.setDeviceType(getStringOrNull(cursor, cursor.getColumnIndex("DEVICE_TYPE")));
			formData.setUpdateDate(getStringOrNull(cursor, cursor.getColumnIndex("UPDATE_DATE")));
			formData.setSyncDate(getStringOrNull(cursor, cursor.getColumnIndex("SYNC_DATE")));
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
	public ArrayList<SecondaryForm> findByFilter(String userId, String bookId, String[] markers)
			throws ParseFailure
	{
		// Builds its arguments and CONTENT_TYPE filter the same way countRows does. It then passes
		// them to query as a WHERE fragment, so it returns the rows whose flag equals the FALSE
		// code, oldest UPDATE_DATE first.
		ArrayList<String> args = new ArrayList<>();
		args.add(userId);
		args.add(bookId);
		if (markers != null) 
		{
			Collections.addAll(args, markers);
		}
		args.add(BoolFlag.FALSE.getCodeString());

		String filtersSql = "";
		StringBuilder builder = new StringBuilder();
		if ((markers != null) && (markers.length > 0))
		{
			builder.append(" AND ");
			builder.append(AppUtils.buildWhereClause("CONTENT_TYPE", markers.length));
			filtersSql = builder.toString();
		}

		String sql = CommonUtils.newBuilderOf(" WHERE USER_ID=? AND BOOK_ID=? ").append(filtersSql)
				.append(" AND DELETE_FLAG=? ").toString();

		ArrayList<SecondaryForm> list = new ArrayList<>();
		try
		{
			list = query((String[])args.toArray(new String[args.size()]), sql, " ORDER BY UPDATE_DATE ASC ");
		}
		catch (SQLException e) {
			throw new ParseFailure(18614785, e);
		}
		// Callers get an empty list rather than null when nothing matches.
		if (list.isEmpty()) {
			return new ArrayList<SecondaryForm>();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public SecondaryForm findOne(String inputDate, String userId, String bookId)
			throws ParseFailure
	{
		ArrayList<String> args = new ArrayList<>();
		args.add(inputDate);
		args.add(userId);
		args.add(bookId);

		ArrayList<SecondaryForm> list = new ArrayList<>();
		try
		{
			// INPUT_DATE is the primary key, so at most one row can match; no ORDER BY is needed,
			// and null is returned when nothing is found. DELETE_FLAG is not checked, so a flagged
			// row is still returned.
			list = query((String[])args.toArray(new String[args.size()]), " WHERE INPUT_DATE=? AND USER_ID=? AND BOOK_ID=? ", "");
		}
		catch (SQLException e) {
			throw new ParseFailure(18613505, e);
		}
		if (list.isEmpty()) {
			return null;
		}
		return (SecondaryForm)list.get(0);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<SecondaryForm> findUnsynced(String userId, String bookId)
			throws ParseFailure
	{
		ArrayList<String> args = new ArrayList<>();
		args.add(userId);
		args.add(bookId);
		// Matches rows whose SYNC_DATE is the empty string; a NULL SYNC_DATE never equals a bound
		// value, so such rows are not returned. DELETE_FLAG is not filtered, so flagged rows with
		// an empty SYNC_DATE are included, oldest UPDATE_DATE first.
		args.add("");

		ArrayList<SecondaryForm> list = new ArrayList<>();
		try
		{
			list = query((String[])args.toArray(new String[args.size()]), " WHERE USER_ID=? AND BOOK_ID=? AND SYNC_DATE=? ", " ORDER BY UPDATE_DATE ASC ");
		}
		catch (SQLException e) {
			throw new ParseFailure(18615041, e);
		}
		if (list.isEmpty()) {
			return new ArrayList<SecondaryForm>();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<SecondaryForm> findByMarker(String userId, String bookId, String marker)
			throws ParseFailure
	{
		ArrayList<String> args = new ArrayList<>();
		args.add(userId);
		args.add(bookId);
		// Exact match on MARKER with no DELETE_FLAG filter, oldest UPDATE_DATE first; the result
		// is an empty list, never null, when nothing matches.
		args.add(marker);

		ArrayList<SecondaryForm> list = new ArrayList<>();
		try
		{
			list = (ArrayList<SecondaryForm>) query((String[])args.toArray(new String[args.size()]), " WHERE USER_ID=? AND BOOK_ID=? AND MARKER=? ", " ORDER BY UPDATE_DATE ASC ");
		}
		catch (SQLException e)
		{
			throw new ParseFailure(18615297, e);
		}
		if (list.isEmpty()) {
			return new ArrayList<SecondaryForm>();
		}
		return list;
	}
}
