package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.BookQuery;
import app.common.DownloadStatus;
import app.db.MbjDatabaseHelper;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.resource.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the purchased-book list, page by page, into the database (mode 4, as the sync step sends it). */
@RunWith(RobolectricTestRunner.class)
public class BookListSyncTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	private int sync() throws Exception {
		DownloadServiceClient.cancelTask(4);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_contents_list));
		DownloadServiceClient.start();
		app.await();
		return DownloadServiceClient.getQueueSize();
	}

	/** Has the store sell u1 the books b000 to b100, more than one page of the book list. */
	private List<String> purchaseOverTwoPages() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i <= 100; i++) {
			ids.add(String.format("b%03d", i));
		}
		app.server.purchase("u1", ids.toArray(new String[0]));
		return ids;
	}

	@Test
	public void storesEveryPurchasedBookOverTwoPages() throws Exception {
		app.register();
		app.book("b000", "title=Spring\nauthor=Aoki\nseriesId=s9\nseriesName=Seasons\npublisher=Hanabi\nformat=XMDF", "b000.zbf", "text");
		List<String> ids = purchaseOverTwoPages();
		app.bind();

		assertEquals(0, sync());
		assertEquals(4, DownloadServiceClient.getRemaining());
		assertEquals(5, DownloadServiceClient.getState(null));
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		try {
			List<PolicyForm> books = new BookContentDao(db).findByState("u1", DownloadStatus.NOT.getCode());
			assertEquals(101, books.size());
			assertEquals("XMDF", new BookContentDao(db).findEntry("u1", "b000").getFormat());
			ProfileRecord common = new BookCommonDao(db).findById("b000");
			assertEquals("Spring", common.getBookTitle());
			assertEquals("s9", common.getSeriesId());
			assertEquals("Hanabi", common.getPublisher());
			// The shelf groups the books by series: s9 and one series per other book.
			assertEquals(101, new BookQuery(db).getSeries("u1", null, null).size());
		} finally {
			db.close();
		}
	}

	/** Books the user deleted stay deleted through a resync, on the second page as on the first. */
	@Test
	public void deletedBooksStayDeletedOnEveryPage() throws Exception {
		app.register();
		List<String> ids = purchaseOverTwoPages();
		app.bind();
		assertEquals(0, sync());
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getWritableDatabase();
		for (String id : ids) {
			new BookContentDao(db).setStateAndDeleteDate("u1", id, DownloadStatus.DELETED.getCode(), "2020/01/01 10:00:00");
		}
		db.close();
		assertEquals(0, sync());
		db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		try {
			assertEquals(0, new BookContentDao(db).findByState("u1", DownloadStatus.NOT.getCode()).size());
			assertEquals(101, new BookContentDao(db).findByState("u1", DownloadStatus.DELETED.getCode()).size());
		} finally {
			db.close();
		}
	}

	/** A second sync rebuilds the series' author rows and lists its books once. */
	@Test
	public void aSecondSyncOfOneSeriesKeepsItsBooksOnce() throws Exception {
		app.register();
		app.book("b1", "title=Spring\nauthor=Aoki\nseriesId=s9");
		app.book("b2", "title=Summer\nauthor=Aoki\nseriesId=s9\nindexOfSeries=2");
		app.server.purchase("u1", "b1", "b2");
		app.bind();
		assertEquals(0, sync());
		assertEquals(0, sync());
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		try {
			assertEquals(2, new BookQuery(db).selectSeriesByStatus("u1", DownloadStatus.NOT.getCodeString(), "s9", null, null).size());
		} finally {
			db.close();
		}
	}

	@Test
	public void anUnpaidUserGetsAnEmptyShelf() throws Exception {
		app.register();
		app.book("b1", "title=Free");
		app.bind();
		assertEquals(0, sync());
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		assertEquals(0, new BookContentDao(db).findByState("u1", DownloadStatus.NOT.getCode()).size());
		db.close();
	}

	@Test
	public void serverErrorsEndTheSyncWithTheirCode() throws Exception {
		app.bind();
		// Not registered: the server does not know the device, and the stored registration is reset.
		assertEquals(23134498, sync());
		assertEquals(7, DownloadServiceClient.getState(null));
		app.register();
		app.server.failNext("contents_list", 500);
		assertEquals(23138305, sync());
	}

	/** Stopping the worker while a page is on its way discards that page. */
	@Test
	public void stopDuringAPageCancelsTheSync() throws Exception {
		app.register();
		app.server.purchase("u1", "b1");
		app.bind();
		app.server.hold();
		DownloadServiceClient.cancelTask(4);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_contents_list));
		DownloadServiceClient.start();
		DownloadServiceClient.stopDownload();
		app.server.release();
		app.await();
		assertEquals(6, DownloadServiceClient.getState(null));
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		assertEquals(0, new BookContentDao(db).findByState("u1", DownloadStatus.NOT.getCode()).size());
		db.close();
	}
}
