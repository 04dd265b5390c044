/*
 * Robolectric tests of the context menu on a row of the library's line list. The ShelfUnderTest
 * rule registers u1 on the LIBRARY tab in LINE mode, adds the Alpha and Beta books and follows the
 * launch to LibraryLineActivity. menu long-presses a row and returns the dialog's list; choose
 * clicks one of its items and idles. The tests check the intents for detail and my list, the
 * confirmed delete, and which items are disabled when the book's index.bin is missing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import app.book.query.BookContentDao;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import app.db.MbjDatabaseHelper;
import jp.booksmart.bookers.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a book's context menu (read, detail, add to my list, delete). */
@RunWith(RobolectricTestRunner.class)
public class BookMenuTest {
	/**
	 * JUnit applies this rule around each test, so each test gets a fresh shelf.
	 */
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	private LibraryLineActivity library;

	@Before
	public void books() throws Exception {
		// Registration comes before the books are added and the app is launched.
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.alphaAndBeta();
		library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
	}

	/** A long press on the row: the context menu, as a list of its items. */
	private ListView menu(int position) {
		// showContextMenuForChild returns true only if a menu was shown; idle lets its dialog
		// appear before it is read.
		assertTrue(library.libraryList.showContextMenuForChild(library.libraryList.getChildAt(position)));
		idle();
		return dialog().getListView();
	}

	private void choose(ListView menu, int position) {
		// Clicks with the item's view, its position and an id of 0, then idles so the started
		// activity or dialog is in place.
		menu.performItemClick(menu.getChildAt(position), position, 0);
		idle();
	}

	@Test
	public void detailAndMyListOpenTheirScreensForTheBook() {
		ListView menu = menu(1);
		// Items in order: read 0, detail 1, my list 2, delete 3; the tests use these indices.
		assertEquals("Context menu library read|Context menu library detail|Context menu library mylist|Context menu library delete|", texts(menu));
		choose(menu, 1);
		// Takes the next intent the library started, here from the detail item.
		Intent detail = shadowOf(library).getNextStartedActivity();
		assertEquals(DetailContentActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 is b1, which both intents carry.
		assertEquals("b1", detail.getStringExtra("DETAIL"));

		// The menu is shown again for the second choice.
		choose(menu(1), 2);
		Intent myList = shadowOf(library).getNextStartedActivity();
		assertEquals(MyListAddDialogActivity.class.getName(), myList.getComponent().getClassName());
		assertEquals("b1", myList.getStringExtra("BOOK_ID"));
	}

	@Test
	public void deleteRemovesTheBooksFilesAndRowAfterAsking() throws Exception {
		File folder = shelf.folder("b1");
		assertTrue(new File(folder, "index.bin").exists());
		choose(menu(1), 3);
		AlertDialog ask = dialog();
		// The confirmation names the book's title, Alpha.
		assertEquals(library.getString(R.string.h_library_delete_book, "Alpha"), message(ask));
		press(ask, DialogInterface.BUTTON_POSITIVE);

		// After the positive button the folder goes, the database keeps u1's b1 entry in DELETED
		// state, and the list shows only the は section with Beta.
		assertFalse(folder.exists());
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getReadableDatabase();
		assertEquals(DownloadStatus.DELETED.getCode(), new BookContentDao(db).findEntry("u1", "b1").getState());
		db.close();
		assertEquals("は|Beta|Kato / Pub|", texts(library.libraryList));
	}

	@Test
	public void withoutItsIndexABookCanNeitherBeReadNorListed() throws Exception {
		// With index.bin gone, read (0) and my list (2) are disabled while detail (1) and delete
		// (3) stay enabled.
		assertTrue(new File(shelf.folder("b1"), "index.bin").delete());
		ListView menu = menu(1);
		assertFalse(menu.getChildAt(0).isEnabled());
		assertTrue(menu.getChildAt(1).isEnabled());
		assertFalse(menu.getChildAt(2).isEnabled());
		assertTrue(menu.getChildAt(3).isEnabled());
	}
}
