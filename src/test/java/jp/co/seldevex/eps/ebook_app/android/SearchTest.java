/*
 * Drives the keyword search screen as a user reaches it from the line-style library. The setup
 * registers user u1 with three downloaded books, launches the shelf, follows it into
 * LibraryLineActivity and taps its search button to reach SearchActivity. Each test then types
 * into the search field, starts the search and calls idle() so handlers and background work
 * settle. Only then does it read the result list, the latest toast or the next started activity.
 * The store test also starts a StoreServer on a temporary folder of book properties and stops it
 * in a finally block.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreServer;

/** Job 5: searching the library by keyword, and the store search entry. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	/**
	 * Gives the store test a fresh root folder, deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SearchActivity search;

	@Before
	public void openFromTheLibrary() throws Exception {
		// LINE mode with the LIBRARY tab makes the launch chain start LibraryLineActivity, which
		// follow() below asserts.
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// The titles of b1 and b2 share the prefix "Alp" and b3's does not, so the keyword "Alp"
		// should match exactly two books.
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		shelf.book("b2", "Alps", "あるぷす", "a2", "s2", "XMDF", DownloadStatus.DOWNLOADED, "2020/02/01 10:00:00");
		shelf.book("b3", "Beta", "はなし", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		library.findViewById(R.id.h_menubar_searchbtn).performClick();
		search = shelf.follow(library, SearchActivity.class);
	}

	/**
	 * Fires IME_ACTION_SEARCH through onEditorAction, the same path as the keyboard's search key.
	 * The idle() lets the posted result work finish before any assertion reads the list.
	 */
	private void query(String words) {
		search.searchField.setText(words);
		search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	@Test
	public void aKeywordFindsTheLibrarysBooksAndOneOpensItsDetail() {
		query("Alp");
		// Two rows: Alpha and Alps match "Alp", Beta does not.
		assertEquals(2, search.listView.getAdapter().getCount());
		String found = texts(search.listView);
		// texts() ends each visible text with '|', so "Alpha|" matches a whole text. The first
		// argument shows the collected texts when the check fails.
		assertTrue(found, found.contains("Alpha|") && found.contains("Alps|") && !found.contains("Beta"));
		// Taps the first row (position 0, id 0); opening a detail shows up as a started activity
		// rather than a new screen.
		search.listView.performItemClick(search.listView.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailContentActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void noHitAndNoWordsAreTold() {
		// "Zeta" matches no title and gets the no-result toast. An empty query then gets the
		// separate no-keyword toast, and each check reads the latest toast right after its query.
		query("Zeta");
		assertEquals(search.getString(R.string.h_search_result_none), ShadowToast.getTextOfLatestToast());
		query("");
		assertEquals(search.getString(R.string.h_search_key_none), ShadowToast.getTextOfLatestToast());

	}

	@Test
	public void theStoreTabSearchesTheStorePageByPage() throws Exception {
		File store = folder.newFolder();
		// Twenty-two books, so a first page of 20 leaves 2 for the second page: 20 + 2 = 22.
		for (int i = 1; i <= 22; i++) {
			File book = new File(store, "books/s" + i);
			book.mkdirs();
			// Each properties file gives a title "Alpine i" and one author.
			Files.write(new File(book, "book.properties").toPath(), ("title=Alpine " + i + "\nauthor=Umi").getBytes(StandardCharsets.UTF_8));
		}
		StoreServer server = StoreServer.start(store);
		try {
			// Only the text is set here; the store button, not the editor action, starts this
			// search.
			search.searchField.setText("Alpine");
			search.findViewById(R.id.h_search_store).performClick();
			idle();
			assertEquals(search.getString(R.string.h_search_label_store), search.<TextView>findViewById(R.id.h_search_title).getText().toString());
			assertEquals(20, search.adapter.getCount());
			// The first row starts with the first book's title.
			assertTrue(texts(search.listView), texts(search.listView).startsWith("Alpine 1|"));
			// The footer offers the rest, which the store's second page brings.
			search.footerView.findViewById(R.id.h_search_layout_footer).performClick();
			idle();
			assertEquals(22, search.adapter.getCount());
		} finally {
			// Stopped in finally so the server ends even when an assertion fails.
			server.stop();
		}
	}
}
