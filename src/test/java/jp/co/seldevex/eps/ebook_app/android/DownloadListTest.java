package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.PaidFlag;
import app.common.PurchaseFlag;
import app.common.ThumbnailMode;
import app.db.MbjDatabaseHelper;
import jp.booksmart.bookers.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the download list of bought books not on the device, opened from the library's menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	@Test
	public void listsTheBoughtBooksNotDownloadedOrDeleted() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.NOT, "2020/01/01 10:00:00");
		shelf.book("b2", "Beta", "はなし", "a2", "s2", "XMDF", DownloadStatus.DELETED, "2020/02/01 10:00:00");
		shelf.book("b3", "Gamma", "かんま", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		// Bought books, as the sync stores them: not a free sheet, download not expired.
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getWritableDatabase();
		db.execSQL("UPDATE BOOK_CONTENT_TBL SET FREE_SHEET=?, DOWNLOAD_EXPIRED_FLAG=?",
				new Object[] {PurchaseFlag.NO.getValueText(), PaidFlag.NO.getCodeString()});
		db.close();
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_download, 0);
		DownloadListActivity list = shelf.follow(library, DownloadListActivity.class);

		String rows = "";
		for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
			rows += texts(list.listView.getAdapter().getView(i, null, list.listView));
		}
		assertTrue(rows, rows.startsWith("Alpha|Kato / Pub|0Byte|Beta|Sato / Pub|0Byte|"));
		assertTrue(rows, !rows.contains("Gamma"));
	}
}
