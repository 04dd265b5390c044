/*
 * Tests the books inside a my list through the real screens. Before each test the shelf is
 * registered on the library tab in line mode with three downloaded books, and two lists, Comics
 * and Novels, are stored. One test adds a book from the library's context menu through the add
 * dialog. Another adds books from the list's add screen, sorts them, opens one's detail, removes
 * one and taps one; a third checks the thumbnail form. Results are checked on screen as row texts
 * joined by "|" and in storage through each list's ReadingRecord flags. The open helper picks the
 * library screen from the saved display mode, so a test must save the mode before calling it.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: a my list's books: added from the library, in list and thumbnail form, sorted, opened and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MyListContentsTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	/**
	 * The two stored lists, kept so tests can read back which books each one has marked.
	 */
	private ReadingRecord comics;
	private ReadingRecord novels;

	@Before
	public void books() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.alphaAndBeta();
		// Gamma's reading starts with か, which files it between Alpha's あ and Beta's は in the add
		// screen.
		shelf.book("b3", "Gamma", "かもめ", "a2", "s2", "XMDF", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		// Comics gets order 0 and Novels order 1, so Comics is the first list after the summary's
		// library row.
		comics = list("Comics", 0);
		novels = list("Novels", 1);
	}

	/**
	 * Stores a list with the given name and order and returns the record that create gives back,
	 * not the unsaved one built here.
	 */
	private ReadingRecord list(String name, int order) throws Exception {
		ReadingRecord list = new ReadingRecord();
		list.setName(name);
		list.setOrder(order);
		ReadingRecord made = list.create(shelf.app);
		// Sleeps two milliseconds so that lists made one after the other are not created within
		// the same millisecond.
		Thread.sleep(2);
		return made;
	}

	/** The summary's first list, opened as the user taps it, in the form the app keeps. */
	private <T extends MyListBaseActivity> T open(Class<T> form) {
		// LINE leads to the line library and any other mode to the thumbnail library, so follow is
		// given the class the saved mode selects.
		Class<? extends LibraryBaseActivity> shown = shelf.app.getDisplayMode() == ThumbnailMode.LINE
				? LibraryLineActivity.class : LibraryThumbnailActivity.class;
		LibraryBaseActivity library = shelf.follow(shelf.launch(), shown);
		library.myListButton.performClick();
		MyListSummaryActivity lists = shelf.follow(library, MyListSummaryActivity.class);
		// Position 0 of the summary is the library row, so position 1 is the first my list, Comics
		// here.
		lists.listView.performItemClick(lists.listView.getChildAt(1), 1, 0);
		idle();
		return shelf.follow(lists, form);
	}

	@Test
	public void oneBookGoesIntoSeveralListsFromItsDialog() {
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		// Row 1 holds b1, the book the assertions below expect in both lists.
		assertTrue(library.libraryList.showContextMenuForChild(library.libraryList.getChildAt(1)));
		idle();
		ListView menu = dialog().getListView();
		// Item 2 of the book's menu opens the add-to-list dialog that is followed next.
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		idle();
		MyListAddDialogActivity add = shelf.follow(library, MyListAddDialogActivity.class);
		ListView lists = add.findViewById(R.id.h_mylist_add_dialog_list);
		assertEquals("Comics|Novels|", texts(lists));
		// Both rows are checked, so one OK puts the book into each list; b2 is never chosen and
		// stays out of Comics.
		lists.performItemClick(lists.getChildAt(0), 0, 0);
		lists.performItemClick(lists.getChildAt(1), 1, 0);
		add.findViewById(R.id.h_mylist_add_dialog_ok).performClick();
		idle();
		assertTrue(add.isFinishing());
		assertTrue(comics.isMarked(shelf.app, "b1"));
		assertTrue(novels.isMarked(shelf.app, "b1"));
		assertFalse(comics.isMarked(shelf.app, "b2"));
	}

	@Test
	public void manyBooksAddedThenSortedOpenedAndRemovedInListForm() {
		MyListLineActivity list = open(MyListLineActivity.class);
		assertEquals("Comics", list.titleView.getText().toString());
		// A new list has no rows, so texts gives the empty string.
		assertEquals("", texts(list.listView));

		list.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_mylist_add, 0);
		idle();
		AddContentMyListActivity add = shelf.follow(list, AddContentMyListActivity.class);
		// The kana headings are rows of their own, so positions 1 and 3 are the Alpha and Gamma
		// rows, matching b1 and b3 asserted below.
		assertEquals("あ|Alpha|Kato / Pub|か|Gamma|Sato / Pub|は|Beta|Kato / Pub|", texts(add.listView));
		add.listView.performItemClick(add.listView.getChildAt(1), 1, 0);
		add.listView.performItemClick(add.listView.getChildAt(3), 3, 0);
		add.findViewById(R.id.h_addcontent_btn_ok).performClick();
		idle();
		assertTrue(add.isFinishing());
		assertTrue(comics.isMarked(shelf.app, "b1"));
		assertTrue(comics.isMarked(shelf.app, "b3"));
		assertFalse(comics.isMarked(shelf.app, "b2"));

		// The list is reloaded so the two added books show on it.
		list.reloadList();
		idle();
		assertEquals("あ|Alpha|Kato / Pub|か|Gamma|Sato / Pub|", texts(list.listView));
		list.sortButton.performClick();
		choose(list.quickActionPopup, list.getString(R.string.h_quick_action_sort_purchase));
		// The purchase sort drops the kana headings and lists Gamma before Alpha.
		assertEquals("Gamma|Sato / Pub|Alpha|Kato / Pub|", texts(list.listView));

		// The context menu: detail opens the book's detail; remove takes it off the list after asking.
		assertTrue(list.listView.showContextMenuForChild(list.listView.getChildAt(0)));
		idle();
		ListView menu = dialog().getListView();
		// Item 1 is the detail; the started intent carries the book id under DETAIL.
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		idle();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("b3", detail.getStringExtra("DETAIL"));

		assertTrue(list.listView.showContextMenuForChild(list.listView.getChildAt(0)));
		idle();
		menu = dialog().getListView();
		// Item 2 is remove; it asks with the book's title before anything changes.
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		idle();
		assertEquals(list.getString(R.string.h_mylist_delete_book, "Gamma"), message(dialog()));
		// Confirming removes the book from the rows and from the stored list.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Alpha|Kato / Pub|", texts(list.listView));
		assertFalse(comics.isMarked(shelf.app, "b3"));

		// A tap on a bought book with its index reads it: the licence check runs first and refuses
		// this book, which carries none.
		list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
		idle();
		assertTrue(message(dialog()).startsWith(list.getString(R.string.h_msg_fail_launch_viewer)));
		// The refused book starts no viewer.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void theThumbnailFormShowsTheListsBooks() throws Exception {
		// The mode is saved before open so open follows the thumbnail screens; b2 is marked in
		// Comics straight through storage, so the grid holds just that one book.
		shelf.app.saveDisplayMode(ThumbnailMode.THUMBNAIL);
		comics.updateFlag(shelf.app, "b2", true);
		MyListThumbnailActivity list = open(MyListThumbnailActivity.class);
		GridView grid = list.findViewById(R.id.h_grid_shelves);
		assertEquals(1, grid.getAdapter().getCount());
	}
}
