package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.choose;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;

import app.book.query.BookContentDao;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import app.db.MbjDatabaseHelper;
import jp.booksmart.bookers.R;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: browsing the library in list and thumbnail form. */
@RunWith(RobolectricTestRunner.class)
// The kana bar shows on screens at least 600 pixels high.
@Config(qualifiers = "w360dp-h640dp")
public class LibraryTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	private LibraryLineActivity library;

	@Before
	public void books() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.alphaAndBeta();
		shelf.book("b3", "Gamma", "かもめ", "a2", "s2", "BOOK", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		// Bought but not downloaded: the download list shows it, the library does not.
		shelf.book("b4", "Delta", "たこ", "a2", "s2", "BOOK", DownloadStatus.NOT, "2020/04/01 10:00:00");
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getWritableDatabase();
		new BookContentDao(db).setLastReadDate("u1", "b2", "2021/01/01 10:00:00");
		db.close();
		library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
	}

	private String rows() {
		return texts(library.libraryList);
	}

	private void sort(int title) {
		library.sortButton.performClick();
		choose(library.quickActionPopup, library.getString(title));
	}

	private void tap(int position) {
		library.libraryList.performItemClick(library.libraryList.getChildAt(position), position, 0);
		idle();
	}

	private void back() {
		library.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void everyOrderDrillDownJumpBarAndTheThumbnailForm() throws Exception {
		// All books by title, in sections by the first letter of their reading.
		assertEquals("あ|Alpha|Kato / Pub|か|Gamma|Sato / Pub|は|Beta|Kato / Pub|", rows());
		assertEquals("3冊", library.volumeCountView.getText().toString());

		// Authors with their book counts; an author's books; back to the authors.
		sort(R.string.h_quick_action_sort_author);
		assertEquals("か|Kato|2|さ|Sato|1|", rows());
		tap(1);
		assertEquals("Kato", library.titleView.getText().toString());
		assertEquals("あ|Alpha|Kato / Pub|は|Beta|Kato / Pub|", rows());
		back();
		assertEquals("か|Kato|2|さ|Sato|1|", rows());

		// Series, and a series' books.
		sort(R.string.h_quick_action_sort_series);
		assertEquals("な|Summer|Sato / Pub|1|は|Spring|Kato / Pub|2|", rows());
		tap(3);
		assertEquals("あ|Alpha|Kato / Pub|は|Beta|Kato / Pub|", rows());
		back();

		// Newest purchase first; last read first.
		sort(R.string.h_quick_action_sort_purchase);
		assertEquals("Gamma|Sato / Pub|Beta|Kato / Pub|Alpha|Kato / Pub|", rows());
		sort(R.string.h_quick_action_sort_read);
		assertEquals("Beta", texts(library.libraryList.getChildAt(0)).split("\\|")[0]);

		// The kana bar on a list longer than the screen: a touch at は brings that section to the top.
		for (int i = 5; i < 11; i++) {
			shelf.book("b" + i, "W" + i, "わ" + i, "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2019/01/01 10:00:00");
		}
		sort(R.string.h_quick_action_sort_title);
		Button bar = library.sectionBarButton;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5.5f / 11, 0));
		idle();
		assertEquals(4, library.libraryList.getFirstVisiblePosition());

		// The menu switches to the thumbnail form, which the app then keeps.
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_view, 0);
		idle();
		LibraryThumbnailActivity shelves = shelf.follow(library, LibraryThumbnailActivity.class);
		assertEquals(ThumbnailMode.THUMBNAIL, shelf.app.getDisplayMode());
		GridView grid = shelves.findViewById(R.id.h_grid_shelves);
		assertEquals(9, grid.getAdapter().getCount());
	}
}
