/*
 * Tests opening downloaded books from the library shelf. Books are stored through the shelf rule;
 * a tap on a row runs the licence check first, while startLoading on the item from
 * loadDownloadedBookOrNull goes straight to the format's viewer. Started intents are read from the
 * Robolectric shadow and failures from dialog messages. One test builds the real page viewer from
 * the shelf's intent and hands its result back. Another writes the download's record into the app
 * database before start-up, so that the viewer intent carries that user and device.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.book.font.Settings2;
import app.book.query.BookContentDao;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import app.db.MbjDatabaseHelper;
import app.db.model.PolicyForm;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

import java.io.File;
import jp.co.seldevex.dnpiv.activity.PageViewActivity;
import jp.co.seldevex.dnpiv.activity.PageViewActivityTest;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: opening a book from the shelf, through the licence check to its format's viewer. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	/**
	 * The store's root folder, for the test that runs the shelf against the store.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by open, or by libraryAfterStartUp in the device test.
	 */
	private LibraryLineActivity library;

	@Before
	public void start() {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
	}

	private void open() {
		library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
	}

	@Test
	public void aBookWithoutItsLicenceIsRefusedAtTheCheck() throws Exception {
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		open();
		// A tap on the book's row (not on its button) reads it.
		library.libraryList.performItemClick(library.libraryList.getChildAt(1), 1, 0);
		idle();
		// The verifier finds no licence key for the book in its index.
		String refusal = message(dialog());
		assertTrue(refusal, refusal.startsWith(library.getString(R.string.h_msg_fail_launch_viewer)));
		// The message ends with the verifier's code in hex inside parentheses, so the expected
		// code is written with Integer.toHexString to match that form.
		assertTrue(refusal, refusal.endsWith("(" + Integer.toHexString(24183042) + ")"));
		assertNull(shadowOf(library).getNextStartedActivity());
	}

	@Test
	public void behindTheCheckEachFormatOpensInItsViewer() throws Exception {
		// Each pair holds a format and the viewer class its intent must name; several formats
		// share a viewer, and null marks PDF, which is checked by action and type instead.
		String[][] formats = {{"XMDF", "jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.ViewerActivity"},
				{"BOOK", "jp.co.gartevex.ttt.luna.LunaViewer"}, {"BSF", "jp.co.telteno.android.comicsurfing.BSReader"},
				{"BSRMF", "jp.co.telteno.android.comicsurfing.BSReader"}, {"DIVF2", "jp.co.seldevex.dnpiv.activity.PageViewActivity"},
				{"EPUB2IV", "jp.co.seldevex.dnpiv.activity.PageViewActivity"}, {"MCBook", "jp.co.dalvozo.mcbook.MainActivity"},
				{"EPUBX", "jp.co.dalvozo.mcbook.MainActivity"}, {"PDF", null}};
		for (int i = 0; i < formats.length; i++) {
			// Book i gets id "b" + i and format i, so b6 and b7 are the MCBook and EPUBX books.
			shelf.book("b" + i, "T" + i, "あ" + i, "a1", "s1", formats[i][0], DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		}
		// The rich-content viewer opens only a book file it finds in the book's folder.
		for (int i = 6; i < 8; i++) {
			// createNewFile returns true only when the file was not there yet.
			assertTrue(new File(shelf.folder("b" + i), "b" + i + ".epubx").createNewFile());
		}
		open();
		for (int i = 0; i < formats.length; i++) {
			library.startLoading(ContentItem.loadDownloadedBookOrNull(library, "b" + i), false);
			idle();
			Intent viewer = shadowOf(library).getNextStartedActivity();
			// On failure the message names the format and, when an alert is up, gives its text.
			assertNotNull(formats[i][0] + ": " + (ShadowDialog.getLatestDialog() instanceof AlertDialog ? message(dialog()) : ""), viewer);
			if (formats[i][1] == null) {
				// PDF goes to whichever app shows PDFs.
				assertEquals(Intent.ACTION_VIEW, viewer.getAction());
				assertEquals("application/pdf", viewer.getType());
			} else {
				assertEquals(formats[i][0], formats[i][1], viewer.getComponent().getClassName());
			}
		}
	}

	/** The shelf's intent for a DIVF2 book opens it in the page viewer, whose normal close the shelf takes quietly. */
	@Test
	public void aPageImageBookFromTheShelfShowsItsPagesAndClosesCleanly() throws Exception {
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "DIVF2", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		// The book's folder gets a test book that the viewer below counts as 2 pages.
		TestBook.make(shelf.folder("b1"), new int[] {200, 300}, new int[] {200, 300});
		open();
		library.startLoading(ContentItem.loadDownloadedBookOrNull(library, "b1"), false);
		idle();
		// The shelf starts the viewer for a result, which is handed back further down.
		Intent intent = shadowOf(library).getNextStartedActivityForResult().intent;
		// The viewer's check is passed for this test only; the finally resets the engine with
		// setEngine(null).
		PageViewActivityTest.passAuthentication();
		try {
			PageViewActivity viewer = Robolectric.buildActivity(PageViewActivity.class, intent).setup().get();
			idle();
			// The viewer keeps the book's page count and its page on its intent once the book is open.
			assertEquals(2, viewer.getIntent().getIntExtra("totalPage", 0));
			// The first page's offset is kept as the eight-digit string 00000001.
			assertEquals("00000001", viewer.getIntent().getStringExtra("currentOffsetMain"));
			viewer.onBackPressed();
			idle();
			assertTrue(viewer.isFinishing());
			// The viewer's result code and intent go back to the shelf as the platform would
			// deliver them.
			shadowOf(library).receiveResult(intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
			idle();
			assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			PageViewActivityTest.setEngine(null);
		}
	}

	/** The page viewer gets the user and device the download recorded for the book the shelf lists. */
	@Test
	public void thePageViewerGetsTheRegisteredUserAndDevice() throws Exception {
		// The store is pointed at the temporary folder before registering there.
		shelf.store(folder.getRoot());
		shelf.registeredAtStore(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "DIVF2", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		// The device key from Settings2 is written into the record, so the intent must carry this
		// same key.
		String device = Settings2.getInstance().getDeviceKey();
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getWritableDatabase();
		try {
			// The download's record of the book, licensed to this device.
			BookContentDao dao = new BookContentDao(db);
			// The record for user u1 and book b1 is changed and written back with replaceEntry.
			PolicyForm row = dao.findEntry("u1", "b1");
			row.setDeviceId(device);
			row.setDeviceType("android");
			dao.replaceEntry(row);
		} finally {
			// The database is closed even when the update fails.
			db.close();
		}
		library = shelf.libraryAfterStartUp();
		// The row's book, as a tap hands it on once the licence check has passed.
		library.startLoading(((BookRowBuilder) library.lineAdapter.getItem(1)).getContentItem(), false);
		idle();
		Intent viewer = shadowOf(library).getNextStartedActivityForResult().intent;
		assertEquals("u1", viewer.getStringExtra("userId"));
		assertEquals(device, viewer.getStringExtra("deviceId"));
		assertEquals("android", viewer.getStringExtra("deviceType"));
	}

	@Test
	public void withoutAPdfAppTheReaderIsOfferedForInstall() throws Exception {
		shelf.book("b1", "Paper", "ぺーぱー", "a1", "s1", "PDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		open();
		// A device where no app shows PDFs.
		shadowOf(shelf.app).checkActivities(true);
		library.startLoading(ContentItem.loadDownloadedBookOrNull(library, "b1"), false);
		idle();
		AlertDialog offer = dialog();
		assertEquals(library.getString(R.string.h_msg_fail_content_no_pdfviewer), message(offer));
		// Turned off again before the press, so the store intent can be started and recorded.
		shadowOf(shelf.app).checkActivities(false);
		ShelfUnderTest.press(offer, AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(library).getNextStartedActivity();
		assertEquals(library.getString(R.string.h_url_android_adobereader), market.getDataString());
	}

	@Test
	public void aViewersErrorComesBackAsAMessage() throws Exception {
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		open();
		// startLaunchTask runs first so that currentContent holds the book startLoading is given.
		library.startLaunchTask(ContentItem.loadDownloadedBookOrNull(library, "b1"));
		library.startLoading(library.currentContent, false);
		idle();
		Intent viewer = shadowOf(library).getNextStartedActivityForResult().intent;
		// An arbitrary result code from the viewer comes back as a launch-failure message.
		shadowOf(library).receiveResult(viewer, 0x1234, null);
		idle();
		assertTrue(message(dialog()).startsWith(library.getString(R.string.h_msg_fail_launch_viewer)));
	}
}
