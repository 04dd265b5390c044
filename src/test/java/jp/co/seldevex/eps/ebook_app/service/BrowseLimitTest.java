/*
 * Seeds one user's shelf with index files and download-state rows, binds the service so its
 * monitor runs, then checks which books were marked expired. Index files for b1 and b3 are written
 * to the SD bookshelf and one content row per book goes into the database before binding, so both
 * are in place when the monitor starts. The test waits until the user's state row carries today's
 * date, which it treats as the end of the pass. It then compares the expired flags in the database
 * and the isBrowseExpired element in each index.
 */
package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.book.font.BookIndexParser;
import app.book.query.BookContentDao;
import app.book.query.UserStateTable;
import app.common.ContentPaths;
import app.common.DownloadStatus;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.db.MbjDatabaseHelper;
import app.db.model.PolicyForm;
import app.db.model.ViewSettings;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the browse and download limits of owned books, checked once a day by the service's monitor. */
@RunWith(RobolectricTestRunner.class)
public class BrowseLimitTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	/**
	 * Inserts one content row for user u1, storing the state as its code and the limit as the raw
	 * date string. No expired flag is set here, so any flag read later was written after binding.
	 */
	private static void row(SQLiteDatabase db, String bookId, DownloadStatus state, String downloadLimit) throws Exception {
		PolicyForm row = new PolicyForm();
		row.setUserId("u1");
		row.setBookId(bookId);
		row.setState(state.getCode());
		row.setDownloadLimitDate(downloadLimit);
		new BookContentDao(db).insertEntry(row);
	}

	@Test
	public void expiredBooksAreFlaggedInTheirIndexAndTheDatabase() throws Exception {
		app.register();
		// b1 is on the shelf with a browse limit that has passed; b2 was never downloaded and its
		// download limit has passed; b3's limits lie ahead.
		String shelf = ContentPaths.getBookShelfPath(StorageLocation.SD, "u1");
		for (String[] book : new String[][] {{"b1", "2000/01/01 00:00:00"}, {"b3", "2999/01/01 00:00:00"}}) {
			// verifyIndex must return 0 for each index written. Both indexes start with
			// isBrowseExpired 0, so the 1 later read for b1 is a change made by the service.
			assertEquals(0, new BookIndexParser(shelf + "/" + book[0]).verifyIndex("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><encryptData><book>"
					+ "<common><bookId>" + book[0] + "</bookId></common><contents><browseLimitDate>" + book[1]
					+ "</browseLimitDate><isBrowseExpired>0</isBrowseExpired></contents></book></encryptData></response>"));
		}
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getWritableDatabase();
		row(db, "b1", DownloadStatus.DOWNLOADED, "");
		row(db, "b2", DownloadStatus.NOT, "2000/01/01 00:00:00");
		row(db, "b3", DownloadStatus.NOT, "2999/01/01 00:00:00");
		db.close();

		app.bind();
		// BaseActivity.onCreate starts the monitor.
		DownloadServiceClient.stopDownloads();
		// Today's date in the app's own format. The poll treats a match with the state row's
		// getSize value as the sign that today's pass is done.
		String today = StorageUtils.formatDate(new Date());
		db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		// Polls up to 500 times, 20 ms apart, about 10 seconds in all. If the date never appears
		// the loop simply ends, and the assertions below report whatever state was reached.
		for (int i = 0; i < 500; i++) {
			ViewSettings state = new UserStateTable(db).findByUserId("u1");
			if (state != null && today.equals(state.getSize())) {
				break;
			}
			Thread.sleep(20);
		}
		BookContentDao books = new BookContentDao(db);
		// b1's browse limit in 2000 has passed, so it is browse-expired. b2, never downloaded, has
		// a past download limit and is download-expired. b3's limit in 2999 leaves it at NO.
		assertEquals(PaidFlag.YES.getCode(), books.findEntry("u1", "b1").getBrowseExpiredFlag());
		assertEquals(PaidFlag.YES.getCode(), books.findEntry("u1", "b2").getDownloadExpiredFlag());
		assertEquals(PaidFlag.NO.getCode(), books.findEntry("u1", "b3").getDownloadExpiredFlag());
		db.close();
		// The monitor also rewrites the flag inside the index file of the expired book and leaves
		// b3's unchanged.
		assertTrue(new BookIndexParser(shelf + "/b1").readIndex().contains("<isBrowseExpired>1</isBrowseExpired>"));
		assertTrue(new BookIndexParser(shelf + "/b3").readIndex().contains("<isBrowseExpired>0</isBrowseExpired>"));
	}
}
