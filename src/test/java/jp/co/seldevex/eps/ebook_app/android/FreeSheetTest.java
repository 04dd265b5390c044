/*
 * Robolectric tests of the free sheet list and its detail screen. Before each test, three
 * downloaded samples are written straight into the database and onto storage, and the list is
 * opened from the library's menu. sample(...) adds an ordinary book through the shelf rule,
 * rewrites its row so that it belongs to the samples' user with a download date, a last read date
 * and an expired flag, moves its folder under the samples' path and writes an index there. The
 * tests read the list as text joined with "|", sort it through the quick action popup, and drive
 * each row's long-press menu by entry position.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.choose;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import app.book.font.BookIndexParser;
import app.common.ContentPaths;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.PaidFlag;
import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.common.ThumbnailMode;
import app.db.MbjDatabaseHelper;
import jp.booksmart.bookers.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: free sheets (samples) listed, sorted, deleted and shown in detail with their expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FreeSheetTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	/**
	 * The free sheet list opened before each test; every helper reads or drives it.
	 */
	private FreeSheetLineActivity sheets;

	@Before
	public void samples() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.alphaAndBeta();
		// f1 has no last read date, f2 has one and f3 is expired; by reading, the title order is
		// Ant, Sky, Moon.
		sample("f1", "Sky", "さくら", "2020/05/01 10:00:00", null, false);
		sample("f2", "Ant", "あり", "2020/06/01 10:00:00", "2021/01/01 10:00:00", false);
		sample("f3", "Moon", "たまご", "2020/04/01 10:00:00", null, true);
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		// The free sheet screen opens from the library's options menu.
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_freesheet, 0);
		idle();
		sheets = shelf.follow(library, FreeSheetLineActivity.class);
	}

	/** A downloaded free sheet as its download leaves it: a row of the samples' user, its index in the samples' folder. */
	private void sample(String id, String title, String kana, String downloaded, String read, boolean expired) throws Exception {
		// The book goes in as an ordinary download first; its row and folder are then changed into
		// a sample's.
		shelf.book(id, title, kana, "a2", "s2", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		ContentValues values = new ContentValues();
		values.put("USER_ID", "#Samples");
		values.put("FREE_SHEET", PurchaseFlag.YES.getValue());
		values.put("DOWNLOAD_DATE", downloaded);
		// A null read date is stored as SQL NULL, so f1 and f3 have never been read.
		values.put("LAST_READ_DATE", read);
		values.put("BROWSE_EXPIRED_FLAG", (expired ? PaidFlag.YES : PaidFlag.NO).getCode());
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getWritableDatabase();
		// The update changes only the row with this BOOK_ID.
		db.update("BOOK_CONTENT_TBL", values, "BOOK_ID=?", new String[] {id});
		db.close();
		File folder = samples(id);
		// The parent folder is created first, because renameTo fails when the target's parent is
		// missing.
		folder.getParentFile().mkdirs();
		// renameTo returns false on failure, so the assert stops setup when the folder could not
		// be moved.
		assertTrue(shelf.folder(id).renameTo(folder));
		// A sample's index carries its reading period.
		assertEquals(0, new BookIndexParser(folder.getPath()).verifyIndex("<book><common><bookId>" + id + "</bookId><bookTitle>"
				+ title + "</bookTitle><seriesId>s2</seriesId><authors><author><authorId>a2</authorId></author></authors></common><contents>"
				+ "<userId>#Samples</userId><format>XMDF</format><deviceType>android</deviceType><category>B</category><freesheet>true</freesheet>"
				+ "<browseLimitDate>2099/12/31 00:00:00</browseLimitDate><isBrowseExpired>" + (expired ? PaidFlag.YES : PaidFlag.NO).getCode()
				+ "</isBrowseExpired></contents></book>"));
	}

	/**
	 * The path where a sample lives in main storage under the samples' user; the delete test
	 * checks that it is gone.
	 */
	private static File samples(String id) {
		return new File(ContentPaths.getBookShelfFilePath(StorageLocation.MAIN, "#Samples", id));
	}

	/**
	 * The list's visible text joined with "|": section letters, titles, author / publisher and
	 * Buy.
	 */
	private String rows() {
		return texts(sheets.listView);
	}

	/**
	 * Opens the sort popup and picks the entry whose text matches the given string resource.
	 */
	private void sort(int title) {
		sheets.sortButton.performClick();
		choose(sheets.quickActionPopup, sheets.getString(title));
	}

	/**
	 * Long-presses the row at this position and returns the list of the menu dialog; positions
	 * count section headers, so in title order Sky is at 3 and Moon at 5.
	 */
	private ListView menu(int position) {
		assertTrue(sheets.listView.showContextMenuForChild(sheets.listView.getChildAt(position)));
		idle();
		return dialog().getListView();
	}

	@Test
	public void listedSortedOpenedAndDeleted() throws Exception {
		assertEquals("あ|Ant|Sato / Pub|Buy|さ|Sky|Sato / Pub|Buy|た|Moon|Sato / Pub|Buy|", rows());
		// The count covers the three samples; section headers are not counted.
		assertEquals("3冊", sheets.volumeCountView.getText().toString());
		sort(R.string.h_quick_action_sort_download);
		// By download date, newest first: Ant (June), Sky (May), Moon (April); this order has no
		// section letters.
		assertEquals("Ant|Sato / Pub|Buy|Sky|Sato / Pub|Buy|Moon|Sato / Pub|Buy|", rows());
		sort(R.string.h_quick_action_sort_read);
		// Only Ant has a last read date, so it leads.
		assertEquals("Ant", rows().split("\\|")[0]);

		// An expired sample can't be read; a current one opens in its viewer with a tap.
		sort(R.string.h_quick_action_sort_title);
		// Moon, at 5, is expired, so the first menu entry is disabled.
		assertFalse(menu(5).getChildAt(0).isEnabled());
		dialog().dismiss();
		idle();
		// A tap on Sky, at 3, starts the viewer activity named below.
		sheets.listView.performItemClick(sheets.listView.getChildAt(3), 3, 0);
		idle();
		Intent viewer = shadowOf(sheets).getNextStartedActivity();
		assertEquals("jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.ViewerActivity", viewer.getComponent().getClassName());

		ListView menu = menu(3);
		// The third menu entry asks to delete, and the message names the book.
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		idle();
		assertEquals(sheets.getString(R.string.h_library_delete_book, "Sky"), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// After confirming, Sky and its section letter are gone from the list and its folder is
		// removed.
		assertEquals("あ|Ant|Sato / Pub|Buy|た|Moon|Sato / Pub|Buy|", rows());
		assertFalse(samples("f1").exists());
	}

	@Test
	public void theDetailShowsTheSampleAndWhetherItHasExpired() {
		// Moon's menu; its second entry opens the detail screen.
		ListView menu = menu(5);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		idle();
		DetailFreeSheetActivity moon = shelf.follow(sheets, DetailFreeSheetActivity.class);
		assertEquals("Moon", moon.titleView.getText().toString());
		assertTrue(texts(moon.getWindow().getDecorView()), texts(moon.getWindow().getDecorView()).contains("|Moon|Sato|"));
		// Moon is expired, so the detail's read button is disabled.
		assertFalse(moon.findViewById(R.id.h_detail_freesheet_read).isEnabled());

		// Ant, at 1, has not expired, so its detail's read button is enabled.
		menu = menu(1);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		idle();
		DetailFreeSheetActivity ant = shelf.follow(sheets, DetailFreeSheetActivity.class);
		assertTrue(ant.findViewById(R.id.h_detail_freesheet_read).isEnabled());
	}
}
