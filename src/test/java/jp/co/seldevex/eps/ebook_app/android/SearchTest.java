package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: searching the library by keyword, and the store search entry. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	private SearchActivity search;

	@Before
	public void openFromTheLibrary() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		shelf.book("b2", "Alps", "あるぷす", "a2", "s2", "XMDF", DownloadStatus.DOWNLOADED, "2020/02/01 10:00:00");
		shelf.book("b3", "Beta", "はなし", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		library.findViewById(R.id.h_menubar_searchbtn).performClick();
		search = shelf.follow(library, SearchActivity.class);
	}

	private void query(String words) {
		search.searchField.setText(words);
		search.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	@Test
	public void aKeywordFindsTheLibrarysBooksAndOneOpensItsDetail() {
		query("Alp");
		assertEquals(2, search.listView.getAdapter().getCount());
		String found = texts(search.listView);
		assertTrue(found, found.contains("Alpha|") && found.contains("Alps|") && !found.contains("Beta"));
		search.listView.performItemClick(search.listView.getChildAt(0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailContentActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void noHitAndNoWordsAreToldAndTheStoreTabSearchesAsTheCodeHasIt() {
		query("Zeta");
		assertEquals(search.getString(R.string.h_search_result_none), ShadowToast.getTextOfLatestToast());
		query("");
		assertEquals(search.getString(R.string.h_search_key_none), ShadowToast.getTextOfLatestToast());

		// The store tab parses a result list that the code never fetches: nothing is found there.
		ShadowToast.reset();
		search.searchField.setText("Alp");
		search.findViewById(R.id.h_search_store).performClick();
		idle();
		assertEquals(search.getString(R.string.h_search_label_store), search.<android.widget.TextView>findViewById(R.id.h_search_title).getText().toString());
		assertEquals(search.getString(R.string.h_search_result_none), ShadowToast.getTextOfLatestToast());
	}
}
