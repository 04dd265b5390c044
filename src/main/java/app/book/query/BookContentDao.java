/*
 * Keeps per-user book records in one SQLite table keyed by the pair of user ID and book ID, and
 * maps them to and from PolicyForm objects. createTable defines the schema and must have run
 * before any other call. Reads go from findEntry or findByState through queryEntries to
 * readEntries, which builds one PolicyForm per cursor row. Writes either bind a whole form
 * (insertEntry, updateEntry, replaceEntry, each covering a different column subset) or change one
 * or two columns by key. Every method uses the database handle and tableName held by the base
 * class, and SQLException is rethrown as ParseFailure with a code that differs per method.
 */
package app.book.query;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.common.DownloadStatus;
import app.common.ParseFailure;
import app.db.model.PolicyForm;
import app.util.CommonUtils;

import java.util.ArrayList;

public class BookContentDao extends app.book.query.BaseTable {

	/**
	 * The table name is set here, once, and every SQL string in this class is built from it at
	 * call time, so it must be assigned before any other method runs.
	 */
	public BookContentDao(SQLiteDatabase database) {
		super(database);
        this.tableName = "BOOK_CONTENT_TBL";
	}

	/**
	 * テーブル作成
	 * @throws ParseFailure
	 */
	public void createTable() throws ParseFailure {
		try {
            // There is no IF NOT EXISTS, so calling this when the table already exists raises
            // SQLException, which surfaces as ParseFailure. The composite primary key makes a
            // second row with the same user and book pair fail on insert. PERIODICAL_ID is
            // declared without a type, so SQLite gives it no affinity and keeps values as they are
            // bound.
            String sql = "CREATE TABLE " + tableName
                    + "(USER_ID TEXT NOT NULL,BOOK_ID TEXT NOT NULL,PURCHASE_DATE TEXT,DOWNLOAD_DATE TEXT,DEVICE_ID TEXT,BROWSE_LIMIT_DATE TEXT,BROWSE_EXPIRED_FLAG INTEGER DEFAULT 0 NOT NULL,FORMAT TEXT,VIEWER TEXT,VIEWER_TITLE TEXT,DEVICE_TYPE TEXT,CATEGORY TEXT,DATA_SET_SIZE INTEGER DEFAULT 0 NOT NULL,FREE_SHEET INTEGER DEFAULT 0 NOT NULL,BACKUP INTEGER DEFAULT 0 NOT NULL,CONTENT_MODIFIED_DATE TEXT,PERIODICAL_FLAG INTEGER DEFAULT 0 NOT NULL,PERIODICAL_ID,DOWNLOAD_LIMIT_DATE TEXT,DOWNLOAD_EXPIRED_FLAG INTEGER DEFAULT 0 NOT NULL,STATE INTEGER DEFAULT 0 NOT NULL,SAVE_FLAG INTEGER DEFAULT 0 NOT NULL,LAST_READ_DATE TEXT,THUMBNAIL_URL TEXT,DOWNLOAD_URL TEXT,DELETE_DATE TEXT,SECRET_FLAG INTEGER DEFAULT 0 NOT NULL,ALIAS_FLAG INTEGER DEFAULT 0 NOT NULL,REFERENCE_PATH TEXT,EXTENSION01 TEXT,EXTENSION02 TEXT,EXTENSION03 TEXT,EXTENSION04 TEXT,EXTENSION05 TEXT,PRIMARY KEY (USER_ID, BOOK_ID))";
            this.database.execSQL(sql);
		} catch (SQLException e) {
			throw new ParseFailure(18219265, e);
		}
	}

	/**
	 * 条件指定取得
	 * @param whereValues
	 * @param whereClause
	 * @param extraOptions
	 */
	protected ArrayList queryEntries(String[] whereValues, String whereClause, String extraOptions)  {
        // The fixed column list here must match the names that readEntries looks up; a column
        // missing from it makes getColumnIndex return -1 for that name.
        StringBuilder builder = CommonUtils.newBuilderOf("SELECT USER_ID, BOOK_ID, PURCHASE_DATE, DOWNLOAD_DATE, DEVICE_ID, BROWSE_LIMIT_DATE, BROWSE_EXPIRED_FLAG, FORMAT, VIEWER, VIEWER_TITLE, DEVICE_TYPE, CATEGORY, DATA_SET_SIZE, FREE_SHEET, BACKUP, CONTENT_MODIFIED_DATE, PERIODICAL_FLAG, PERIODICAL_ID, DOWNLOAD_LIMIT_DATE, DOWNLOAD_EXPIRED_FLAG, STATE, SAVE_FLAG, LAST_READ_DATE, THUMBNAIL_URL, DOWNLOAD_URL, DELETE_DATE, SECRET_FLAG, ALIAS_FLAG, REFERENCE_PATH, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05 FROM ");
        // whereClause and extraOptions go into the SQL as raw text, so only whereValues are bound
        // to the ? placeholders, in order. Callers pass an empty extraOptions when they need no
        // ORDER BY.
        CommonUtils.appendFourStrings(builder, tableName, " ", whereClause, " ");
        String sql = builder.append(extraOptions).toString();
        Cursor cursor = null;
		try {
            // SQLException is not caught here; each public caller wraps it with its own code.
            cursor = this.database.rawQuery(sql, whereValues);
			// readEntries builds the whole list before the finally block closes the cursor, so the
			// returned forms do not depend on the cursor staying open.
			return readEntries(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 新規登録
	 * @param form
	 * @throws ParseFailure
	 */
	public void insertEntry(PolicyForm form) throws ParseFailure {
		try {
			// The column list and the 34 placeholders follow schema order, and the bind indexes
			// below count the same way, so adding or moving a column means renumbering every later
			// bind.
			String sql = "INSERT INTO " + tableName
                    + "(USER_ID, BOOK_ID, PURCHASE_DATE, DOWNLOAD_DATE, DEVICE_ID, BROWSE_LIMIT_DATE, BROWSE_EXPIRED_FLAG, FORMAT, VIEWER, VIEWER_TITLE, DEVICE_TYPE, CATEGORY, DATA_SET_SIZE, FREE_SHEET, BACKUP, CONTENT_MODIFIED_DATE, PERIODICAL_FLAG, PERIODICAL_ID, DOWNLOAD_LIMIT_DATE, DOWNLOAD_EXPIRED_FLAG, STATE, SAVE_FLAG, LAST_READ_DATE, THUMBNAIL_URL, DOWNLOAD_URL, DELETE_DATE, SECRET_FLAG, ALIAS_FLAG, REFERENCE_PATH, EXTENSION01, EXTENSION02, EXTENSION03, EXTENSION04, EXTENSION05) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				bindString(statement, 1, form.getUserId());
				bindString(statement, 2, form.getBookId());
				bindString(statement, 3, form.getPurchaseDate());
				bindString(statement, 4, form.getDownloadDate());
				bindString(statement, 5, form.getDeviceId());
				bindString(statement, 6, form.getBrowseLimitDate());
				// INTEGER columns are bound with bindLong, which widens the form's int value; the
				// others go through the base-class bindString helper.
				statement.bindLong(7, form.getBrowseExpiredFlag());
				bindString(statement, 8, form.getFormat());
				bindString(statement, 9, form.getViewer());
				bindString(statement, 10, form.getViewerTitle());
				bindString(statement, 11, form.getDeviceType());
				bindString(statement, 12, form.getCategory());
				statement.bindLong(13, form.getDataSetSize());
				statement.bindLong(14, form.getFreeSheet());
				statement.bindLong(15, form.getBackup());
				bindString(statement, 16, form.getContentModifiedDate());
				statement.bindLong(17, form.getPeriodicalFlag());
				bindString(statement, 18, form.getPeriodicalId());
				bindString(statement, 19, form.getDownloadLimitDate());
				statement.bindLong(20, form.getDownloadExpiredFlag());
				statement.bindLong(21, form.getState());
				statement.bindLong(22, form.getSaveFlag());
				bindString(statement, 23, form.getLastReadDate());
				bindString(statement, 24, form.getThumbnailUrl());
				bindString(statement, 25, form.getDownloadUrl());
				bindString(statement, 26, form.getDeleteDate());
				statement.bindLong(27, form.getSecretFlag());
				statement.bindLong(28, form.getAliasFlag());
				bindString(statement, 29, form.getReferencePath());
				bindString(statement, 30, form.getExtension01());
				bindString(statement, 31, form.getExtension02());
				bindString(statement, 32, form.getExtension03());
				bindString(statement, 33, form.getExtension04());
				bindString(statement, 34, form.getExtension05());
				// A row that already has this user and book pair breaks the primary key;
				// SQLiteConstraintException is a subclass of SQLException, so it becomes
				// ParseFailure with this method's code.
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18219521, e);
		}
	}

	/**
	 * データ取得
	 * 
	 * @param userId
	 * @param bookId
	 * @return
	 * @throws ParseFailure
	 */
	public PolicyForm findEntry(String userId, String bookId) throws ParseFailure {
		ArrayList list;
		try {
			ArrayList queryParams = new ArrayList();
			queryParams.add(userId);
			queryParams.add(bookId);
			// The primary key allows at most one matching row, so taking element 0 below is the
			// only possible result.
			list = queryEntries(
                    (String[]) queryParams.toArray(new String[queryParams.size()]),
                    " WHERE USER_ID=? AND BOOK_ID=? ", "");
		} catch (SQLException e) {
			throw new ParseFailure(18221057, e);
		}
		if (list.isEmpty()) {
			// No matching row gives null rather than an exception, so callers must check for null.
			return null;
		} else {
			return (PolicyForm) list.get(0);
		}
	}

    public ArrayList findByState(String userId, int state) throws ParseFailure {
		ArrayList list;
		try {
			ArrayList queryParams = new ArrayList();
			queryParams.add(userId);
            // The state is bound as text, but STATE has INTEGER affinity and SQLite applies
            // numeric affinity to the untyped parameter before comparing, so state 3 is sent as
            // "3" and matches rows holding 3.
            queryParams.add(String.valueOf(state));
			list = queryEntries(
                    (String[]) queryParams.toArray(new String[queryParams.size()]),
                    " WHERE USER_ID=? AND STATE=? ",
                    " ORDER BY BOOK_ID");
		} catch (SQLException e) {
			throw new ParseFailure(18221313, e);
		}
		// Both branches give a non-null list, so callers can iterate the result without a null
		// check.
		if (list.isEmpty()) {
			return new ArrayList();
		} else {
			return list;
		}
	}

	protected ArrayList readEntries(Cursor cursor) {
		int index;
        // The loop reads getCount() rows, each taken at the cursor's current position before
        // moveToNext advances it, so forms are added in query order.
        ArrayList<PolicyForm> result = CommonUtils.cursorToList(cursor);
		for (int i = 0; i < cursor.getCount(); i++) {
			PolicyForm form = new PolicyForm();
			// Columns are found by name rather than by position, so the order of the SELECT list
			// does not matter here; only the names have to match.
			index = cursor.getColumnIndex("USER_ID");
			form.setUserId(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("BOOK_ID");
			form.setBookId(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("PURCHASE_DATE");
			form.setPurchaseDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DOWNLOAD_DATE");
			form.setDownloadDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DEVICE_ID");
			form.setDeviceId(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("BROWSE_LIMIT_DATE");
			form.setBrowseLimitDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("BROWSE_EXPIRED_FLAG");
			// Integer columns are read through getIntOrNull, text columns through getStringOrNull;
			// both are base-class helpers given the cursor and the column index.
			form.setBrowseExpiredFlag(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("FORMAT");
			form.setFormat(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("VIEWER");
			form.setViewer(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("VIEWER_TITLE");
			form.setViewerTitle(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DEVICE_TYPE");
			form.setDeviceType(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("CATEGORY");
			form.setCategory(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DATA_SET_SIZE");
			form.setDataSetSize(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("FREE_SHEET");
			form.setFreeSheet(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("BACKUP");
			form.setBackup(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("CONTENT_MODIFIED_DATE");
			form.setContentModifiedDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("PERIODICAL_FLAG");
			form.setPeriodicalFlag(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("PERIODICAL_ID");
			form.setPeriodicalId(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DOWNLOAD_LIMIT_DATE");
			form.setDownloadLimitDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DOWNLOAD_EXPIRED_FLAG");
			form.setDownloadExpiredFlag(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("STATE");
			form.setState(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("SAVE_FLAG");
			form.setSaveFlag(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("LAST_READ_DATE");
			form.setLastReadDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("THUMBNAIL_URL");
			form.setThumbnailUrl(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DOWNLOAD_URL");
			form.setDownloadUrl(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("DELETE_DATE");
			form.setDeleteDate(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("SECRET_FLAG");
			form.setSecretFlag(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("ALIAS_FLAG");
			form.setAliasFlag(getIntOrNull(cursor, index));
			index = cursor.getColumnIndex("REFERENCE_PATH");
			form.setReferencePath(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("EXTENSION01");
			form.setExtension01(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("EXTENSION02");
			form.setExtension02(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("EXTENSION03");
			form.setExtension03(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("EXTENSION04");
			form.setExtension04(getStringOrNull(cursor, index));
			index = cursor.getColumnIndex("EXTENSION05");
			form.setExtension05(getStringOrNull(cursor, index));
			result.add(form);
			cursor.moveToNext();
		}
		return result;
	}

	/**
	 * 購入情報更新
	 * @param form
	 * @throws ParseFailure
	 */
	public void updateEntry(PolicyForm form) throws ParseFailure {
		try {
            // Writes only 19 of the 34 columns. DOWNLOAD_DATE, DEVICE_ID, BROWSE_EXPIRED_FLAG,
            // VIEWER, DEVICE_TYPE, BACKUP, CONTENT_MODIFIED_DATE, DOWNLOAD_EXPIRED_FLAG, STATE,
            // SAVE_FLAG, LAST_READ_DATE, DELETE_DATE, SECRET_FLAG, ALIAS_FLAG and REFERENCE_PATH
            // keep their stored values.
            String sql = "UPDATE " + tableName
                    + " SET USER_ID=?, BOOK_ID=?, PURCHASE_DATE=?, BROWSE_LIMIT_DATE=?, FORMAT=?, VIEWER_TITLE=?, CATEGORY=?, DATA_SET_SIZE=?, FREE_SHEET=?, PERIODICAL_FLAG=?, PERIODICAL_ID=?, DOWNLOAD_LIMIT_DATE=?, THUMBNAIL_URL=?, DOWNLOAD_URL=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE USER_ID=? AND BOOK_ID=?";

			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				// USER_ID and BOOK_ID are bound from the same form for both SET and WHERE, so the
				// key is written back unchanged. A form whose key has no row updates nothing and
				// raises no error.
				bindString(statement, 1, form.getUserId());
				bindString(statement, 2, form.getBookId());
				bindString(statement, 3, form.getPurchaseDate());
				bindString(statement, 4, form.getBrowseLimitDate());
				bindString(statement, 5, form.getFormat());
				bindString(statement, 6, form.getViewerTitle());
				bindString(statement, 7, form.getCategory());
				statement.bindLong(8, form.getDataSetSize());
				statement.bindLong(9, form.getFreeSheet());
				statement.bindLong(10, form.getPeriodicalFlag());
				bindString(statement, 11, form.getPeriodicalId());
				bindString(statement, 12, form.getDownloadLimitDate());
				bindString(statement, 13, form.getThumbnailUrl());
				bindString(statement, 14, form.getDownloadUrl());
				bindString(statement, 15, form.getExtension01());
				bindString(statement, 16, form.getExtension02());
				bindString(statement, 17, form.getExtension03());
				bindString(statement, 18, form.getExtension04());
				bindString(statement, 19, form.getExtension05());
				// Indexes 20 and 21 fill the WHERE placeholders that follow the 19 SET
				// placeholders.
				bindString(statement, 20, form.getUserId());
				bindString(statement, 21, form.getBookId());
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18220289, e);
		}
	}

	/**
	 * 主要項目の更新
	 * 
	 * @param form
	 * @throws ParseFailure
	 */
	public void replaceEntry(PolicyForm form) throws ParseFailure {
		try {
	        // Despite the name, this is an UPDATE: no row is created when the key is absent. It
	        // sets 31 columns and leaves LAST_READ_DATE, THUMBNAIL_URL and SECRET_FLAG as stored.
	        String sql = "UPDATE " + tableName
	                + " SET USER_ID=?, BOOK_ID=?, PURCHASE_DATE=?, DOWNLOAD_DATE=?, DEVICE_ID=?, BROWSE_LIMIT_DATE=?, BROWSE_EXPIRED_FLAG=?, FORMAT=?, VIEWER=?, VIEWER_TITLE=?, DEVICE_TYPE=?, CATEGORY=?, DATA_SET_SIZE=?, FREE_SHEET=?, BACKUP=?, CONTENT_MODIFIED_DATE=?, PERIODICAL_FLAG=?, PERIODICAL_ID=?, DOWNLOAD_LIMIT_DATE=?, DOWNLOAD_EXPIRED_FLAG=?, STATE=?, SAVE_FLAG=?, DOWNLOAD_URL=?, DELETE_DATE=?, ALIAS_FLAG=?, REFERENCE_PATH=?, EXTENSION01=?, EXTENSION02=?, EXTENSION03=?, EXTENSION04=?, EXTENSION05=? WHERE USER_ID=? AND BOOK_ID=?";

			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				bindString(statement, 1, form.getUserId());
				bindString(statement, 2, form.getBookId());
				bindString(statement, 3, form.getPurchaseDate());
				bindString(statement, 4, form.getDownloadDate());
				bindString(statement, 5, form.getDeviceId());
				bindString(statement, 6, form.getBrowseLimitDate());
				statement.bindLong(7, form.getBrowseExpiredFlag());
				bindString(statement, 8, form.getFormat());
				bindString(statement, 9, form.getViewer());
				bindString(statement, 10, form.getViewerTitle());
				bindString(statement, 11, form.getDeviceType());
				bindString(statement, 12, form.getCategory());
				statement.bindLong(13, form.getDataSetSize());
				statement.bindLong(14, form.getFreeSheet());
				statement.bindLong(15, form.getBackup());
				bindString(statement, 16, form.getContentModifiedDate());
				statement.bindLong(17, form.getPeriodicalFlag());
				bindString(statement, 18, form.getPeriodicalId());
				bindString(statement, 19, form.getDownloadLimitDate());
				statement.bindLong(20, form.getDownloadExpiredFlag());
				statement.bindLong(21, form.getState());
				statement.bindLong(22, form.getSaveFlag());
				// From this index on, the numbering differs from insertEntry because
				// LAST_READ_DATE and THUMBNAIL_URL are skipped, so DOWNLOAD_URL is 23 here but 25
				// there.
				bindString(statement, 23, form.getDownloadUrl());
				bindString(statement, 24, form.getDeleteDate());
				statement.bindLong(25, form.getAliasFlag());
				bindString(statement, 26, form.getReferencePath());
				bindString(statement, 27, form.getExtension01());
				bindString(statement, 28, form.getExtension02());
				bindString(statement, 29, form.getExtension03());
				bindString(statement, 30, form.getExtension04());
				bindString(statement, 31, form.getExtension05());
				// Indexes 32 and 33 are the WHERE key, taken from the same form as the SET values.
				bindString(statement, 32, form.getUserId());
				bindString(statement, 33, form.getBookId());
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18220033, e);
		}
	}

	/**
	 * ダウンロード済み以外のレコードを削除
	 * 
	 * @param userId
	 * @throws ParseFailure
	 */
	public void deleteNotDownloaded(String userId) throws ParseFailure {
		try {
            // Removes every row for the user whose STATE is anything other than the downloaded
            // code. Rows of other users are untouched, and STATE is NOT NULL, so no row escapes
            // the comparison through NULL.
            String sql = "DELETE FROM " + tableName + " WHERE USER_ID=? AND NOT STATE=?";
			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				bindString(statement, 1, userId);
				// The code string is bound as text and compared under STATE's integer affinity, in
				// the same way as in findByState.
				bindString(statement, 2, DownloadStatus.DOWNLOADED.getCodeString());
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18220801, e);
		}
	}

	/**
	 * 閲覧期限切れフラグのみ更新
	 * 
	 * @param userId
	 * @param bookId
	 * @param browseExpiredFlag
	 * @throws ParseFailure
	 */
	public void setBrowseExpiredFlag(String userId, String bookId, int browseExpiredFlag)
			throws ParseFailure {
		try {
            // A single-column update, so the rest of the row stays as it is; a key with no row
            // changes nothing.
            String sql = "UPDATE " + tableName + " SET BROWSE_EXPIRED_FLAG=? WHERE USER_ID=? AND BOOK_ID=?";
			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				statement.bindLong(1, browseExpiredFlag);
				bindString(statement, 2, userId);
				bindString(statement, 3, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18222337, e);
		}
	}

	/**
	 * ダウンロード期限切れフラグのみ更新
	 * 
	 * @param userId
	 * @param bookId
	 * @param downloadExpiredFlag
	 * @throws ParseFailure
	 */
	public void setDownloadExpiredFlag(String userId, String bookId, int downloadExpiredFlag)
			throws ParseFailure {
		try {
            // Like setBrowseExpiredFlag, but for the download-limit flag; updateEntry never writes
            // this column, while replaceEntry does.
            String sql = "UPDATE " + tableName + " SET DOWNLOAD_EXPIRED_FLAG=? WHERE USER_ID=? AND BOOK_ID=?";
			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				statement.bindLong(1, downloadExpiredFlag);
				bindString(statement, 2, userId);
				bindString(statement, 3, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18222593, e);
		}
	}

	/**
	 * 状態値と削除日の更新
	 * 
	 * @param userId
	 * @param bookId
	 * @param state
	 * @param deleteDate
	 * @throws ParseFailure
	 */
	public void setStateAndDeleteDate(String userId, String bookId, int state, String deleteDate)
			throws ParseFailure {
		try {
            // STATE and DELETE_DATE change in one statement, so a reader never sees one updated
            // without the other.
            String sql = "UPDATE " + tableName + " SET STATE=?, DELETE_DATE=? WHERE USER_ID=? AND BOOK_ID=?";
			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				statement.bindLong(1, state);
				bindString(statement, 2, deleteDate);
				bindString(statement, 3, userId);
				bindString(statement, 4, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18222849, e);
		}
	}

	/**
	 * 最終閲覧日時の更新
	 * 
	 * @param userId
	 * @param bookId
	 * @param lastReadDate
	 * @throws ParseFailure
	 */
	public void setLastReadDate(String userId, String bookId, String lastReadDate)
			throws ParseFailure {
		try {
            // Among the writes in this class, only insertEntry and this method set LAST_READ_DATE;
            // updateEntry and replaceEntry both leave it unchanged.
            String sql = "UPDATE " + tableName + " SET LAST_READ_DATE=? WHERE USER_ID=? AND BOOK_ID=?";
			SQLiteStatement statement = null;
			try {
				statement = this.database.compileStatement(sql);
				bindString(statement, 1, lastReadDate);
				bindString(statement, 2, userId);
				bindString(statement, 3, bookId);
				statement.execute();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw new ParseFailure(18223105, e);
		}
	}

}
