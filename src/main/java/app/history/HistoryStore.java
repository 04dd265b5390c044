package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import app.book.font.Settings2;
import app.book.query.ErrorTable;
import app.common.AppStrings;
import app.common.DeviceInfo;
import app.db.MbjDatabaseHelper;
import app.db.model.LetterRecord;
import app.db.util.StringUtils;
import app.resource.AppConstants;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the error history capped at 10 rows: before each insert, enough rows are deleted to leave
 * 9.
 */
public class HistoryStore {
	/**
	 * Save a History with error stuff
	 * 
	 * @param ctx  Context
	 * @param resultCode resultCode
	 * @param errMsg error message
	 */
	public static void recordError(Context ctx, int resultCode, String errMsg)
	{
		// Open database
		SQLiteOpenHelper helper = new MbjDatabaseHelper(ctx);
		SQLiteDatabase db = null;
		// Every failure is swallowed, so saving history never throws to the caller, and on an
		// error the new record may not be stored.
		try {
			db = helper.getWritableDatabase();
			ErrorTable table = new ErrorTable(db);
			int count = table.count();
			// If record count has reached the maximum of 10,
			if (count >= 10) {
				// Get History List
				int deleteNum = count - 10 + 1;
				// Rows are removed in the order loadHistory returns them, starting at index 0.
				ArrayList list = loadHistory(ctx);
				// Delete the oldest record
				for (int i = 0; i < deleteNum; ++i) {
					LetterRecord rec = (LetterRecord) list.get(i);
					String id = rec.getErrorDate();
					if (db != null) {
						try {
							// A failed delete is ignored so that the remaining deletes and the
							// insert still run.
							table.deleteByDate(id);
						} catch (Throwable e) {
						}
					}
				}
			}

			// Store the latest error
			LetterRecord rec = buildHistoryRecord(resultCode, errMsg);
			table.insert(rec);
		} catch (Throwable e) {
		} finally {
			if (db != null) db.close();
		}
	}

	/**
	 * Build 1 error as record for Database
	 * 
	 * @param resultCode result code
	 * @param errMsg error message
	 * @return record to store
	 */
	private static LetterRecord buildHistoryRecord(int resultCode, String errMsg)
	{
		LetterRecord rec = new LetterRecord();
		
		DeviceInfo info = DeviceInfo.getInstance();
		Settings2 settings = Settings2.getInstance();
		
		// text 1 (occurred date)
		rec.setErrorDate(StorageUtils.formatDateTime(new Date()));
		// text 2 (error code)
		rec.setErrorCode(Integer.toHexString(resultCode));
		// text 3 (user ID) 
		String userId = Settings2.getInstance().getUserId();
		// A blank user id is stored as "", never as null.
		if (StringUtils.isBlank(userId)) {
			userId = "";
		}
		rec.setUserId(userId);
		// text 4 (device key)
		rec.setDeviceId(settings.getDeviceKey());
		// text 5 (app version)
		rec.setAppVersion(info.getAppVersion());
		// text 6 (terminal model)
		rec.setModel(Build.MODEL.replace(" ", "_"));
		// text 7 (os version)
		rec.setOsVersion(Build.VERSION.RELEASE);
		// text 9 (app id)
		rec.setExtension01(AppStrings.getString(AppConstants.h_app_id));
		// text 8 (error message)
		if (StringUtils.isBlank(errMsg)) {
			rec.setBookId("");
		} else {
			rec.setBookId(errMsg);
		}

		return rec;
	}

	/**
	 * Load error history
	 */
	public static ArrayList loadHistory(Context ctx)
	{
		// If opening or querying fails, this empty list is returned instead of null.
		ArrayList list = new ArrayList();
		SQLiteOpenHelper helper = new MbjDatabaseHelper(ctx);
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			ErrorTable table = new ErrorTable(db);
			list = table.selectAll();
		} catch (Throwable e) {
		} finally {
			if (db != null) db.close();
		}
		return list;
	}
}
