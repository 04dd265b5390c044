/*
 * Robolectric tests of DownloadListActivity, opened from the library's toolbar menu. open follows
 * the library into the list and waits for its services; rows joins the texts of every adapter row,
 * row reads an item as a DownloadRowBinder, tap clicks a row and menu fires a toolbar item, both
 * then idling. The first two tests use books added only on the device: what is listed, the folded
 * row of books already downloaded, the sorts, and the folded row's arrows. The last two put books
 * on a StoreServer and drive sync, a licence refusal, storage checks, a missing SD card, a bulk
 * download and a cancel.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.awaitServices;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.choose;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.book.font.Settings2;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.StorageLocation;
import app.common.ThumbnailMode;
import app.download.helper.ContentStore;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreServer;

/** Job 1: the download list of bought books not on the device, opened from the library's menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
	/**
	 * JUnit applies both rules around each test, giving a fresh shelf and a fresh folder.
	 */
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The list from the library's menu. */
	private DownloadListActivity open() {
		// The library's line screen once start-up is done; its download menu item starts the list,
		// which follow returns.
		LibraryLineActivity library = shelf.libraryAfterStartUp();
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_download, 0);
		DownloadListActivity list = shelf.follow(library, DownloadListActivity.class);
		// Waits for the services the list starts before any row is read.
		awaitServices();
		return list;
	}

	private static String rows(DownloadListActivity list) {
		// Each row is drawn with no view to reuse, so every text comes from a freshly bound view.
		String rows = "";
		for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
			rows += texts(list.listView.getAdapter().getView(i, null, list.listView));
		}
		return rows;
	}

	private static DownloadRowBinder row(DownloadListActivity list, int position) {
		// Every position, the folded row included, is read through this cast.
		return (DownloadRowBinder) list.adapter.getItem(position);
	}

	private static void tap(DownloadListActivity list, int position) {
		// Clicks with a freshly drawn view that is not attached to the list.
		list.listView.performItemClick(list.listView.getAdapter().getView(position, null, list.listView), position, 0);
		idle();
	}

	private static void menu(DownloadListActivity list, int id) {
		list.toolbar.getMenu().performIdentifierAction(id, 0);
		idle();
	}

	@Test
	public void listsTheBoughtBooksNotDownloadedOrDeletedUnderTheirSorts() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// b1 not downloaded and b2 deleted are listed; b3 is on the device, so it shows only when
		// the folded row opens.
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.NOT, "2020/01/01 10:00:00");
		shelf.book("b2", "Beta", "はなし", "a2", "s2", "XMDF", DownloadStatus.DELETED, "2020/02/01 10:00:00");
		shelf.book("b3", "Gamma", "かんま", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		DownloadListActivity list = open();
		assertEquals(list.getString(R.string.h_actionbar_title_downloadList), list.titleView.getText().toString());
		String rows = rows(list);
		// No content file is on the device for these books, so each size reads 0Byte.
		assertTrue(rows, rows.startsWith("Alpha|Kato / Pub|0Byte|Beta|Sato / Pub|0Byte|"));
		assertTrue(rows, !rows.contains("Gamma"));
		// The folded row at the end holds the books already on the device.
		int folded = list.adapter.getCount() - 1;
		// Row kind 2 marks the folded row.
		assertEquals(2, row(list, folded).getRowKind());
		// Each tap on the folded row toggles it: the first shows Gamma, the second hides it again.
		tap(list, folded);
		assertTrue(rows(list), rows(list).contains("Gamma|"));
		tap(list, folded);
		assertTrue(rows(list), !rows(list).contains("Gamma|"));
		// Search from there.
		list.findViewById(R.id.h_download_menubar_serchbtn).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Title order: kana sections あ and は.
		list.findViewById(R.id.h_download_menubar_sortbtn).performClick();
		// choose picks the quick action item whose label is the given string.
		choose(list.m_HorizontalQuickAction, list.getString(R.string.h_quick_action_sort_title));
		assertTrue(rows(list), rows(list).startsWith("あ|Alpha|"));
		assertTrue(rows(list), rows(list).contains("は|Beta|"));
		// By author: the authors' rows; opening one lists its books, back returns to the authors.
		list.findViewById(R.id.h_download_menubar_sortbtn).performClick();
		choose(list.m_HorizontalQuickAction, list.getString(R.string.h_quick_action_sort_author));
		assertTrue(rows(list), rows(list).contains("Kato|") && rows(list).contains("Sato|") && !rows(list).contains("Alpha"));
		int kato = 0;
		// Author rows carry a detail whose title is the author; rows with no detail are skipped.
		while (row(list, kato).getDetail() == null || !"Kato".equals(row(list, kato).getDetail().getTitle())) {
			kato++;
		}
		tap(list, kato);
		assertEquals("Kato", list.titleView.getText().toString());
		assertTrue(rows(list), rows(list).startsWith("Alpha|") && !rows(list).contains("Beta"));
		// Back from an author's books returns to the author list instead of finishing the
		// activity.
		list.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(list.isFinishing());
		assertEquals(list.getString(R.string.h_actionbar_title_downloadList), list.titleView.getText().toString());
		// By series: Spring and Summer.
		list.findViewById(R.id.h_download_menubar_sortbtn).performClick();
		choose(list.m_HorizontalQuickAction, list.getString(R.string.h_quick_action_sort_series));
		assertTrue(rows(list), rows(list).contains("Spring") && rows(list).contains("Summer"));
		// Purchase order again: the newest purchase first.
		list.findViewById(R.id.h_download_menubar_sortbtn).performClick();
		choose(list.m_HorizontalQuickAction, list.getString(R.string.h_quick_action_sort_purchase));
		assertTrue(rows(list), rows(list).startsWith("Alpha|"));
	}

	@Test
	public void theFoldedRowKeepsTheArrowItShowsWhenTheListDrawsItAgain() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.book("b3", "Gamma", "かんま", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/03/01 10:00:00");
		DownloadListActivity list = open();
		int folded = list.adapter.getCount() - 1;
		// The view tapped is kept, and its arrows must match a view drawn again after the click.
		View tapped = list.listView.getAdapter().getView(folded, null, list.listView);
		list.listView.performItemClick(tapped, folded, 0);
		idle();
		View drawn = list.listView.getAdapter().getView(folded, null, list.listView);
		assertEquals(drawn.findViewById(R.id.h_img_down_icon_close).getVisibility(), tapped.findViewById(R.id.h_img_down_icon_close).getVisibility());
		assertEquals(drawn.findViewById(R.id.h_img_down_icon_spread).getVisibility(), tapped.findViewById(R.id.h_img_down_icon_spread).getVisibility());
	}

	/** The stand-in store: Winter and Autumn, books it sells (nobody has bought them yet). */
	private StoreServer store() throws Exception {
		// Each entry gives id, title and kana; every book gets author Aoki, format XMDF and no
		// publisher or series.
		String[][] books = {{"w1", "Winter", "ふゆ"}, {"w2", "Autumn", "あき"}};
		for (String[] b : books) {
			File book = new File(folder.getRoot(), "books/" + b[0]);
			book.mkdirs();
			Files.write(new File(book, "book.properties").toPath(),
					("title=" + b[1] + "\ntitleKana=" + b[2] + "\nauthor=Aoki\nformat=XMDF").getBytes(StandardCharsets.UTF_8));
			// The content is 16 characters of UTF-8, which the list later shows as 16Byte.
			Files.write(new File(book, b[0] + ".zbf").toPath(), "text of the book".getBytes(StandardCharsets.UTF_8));
		}
		// Starts the server over the folder just filled.
		return shelf.store(folder.getRoot());
	}

	@Test
	public void theListsSyncBringsABoughtBookWhoseDownloadTheLicenceRefuses() throws Exception {
		StoreServer server = store();
		// Unlike registered, this registers u1 at the store started above.
		shelf.registeredAtStore(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		DownloadListActivity list = open();
		menu(list, R.id.h_option_menu_download_sync);
		awaitServices();
		// Before any purchase the sync brings no rows.
		assertEquals("unpaid: nothing to download", 0, list.adapter.getCount());

		server.purchase("u1", "w1");
		menu(list, R.id.h_option_menu_download_sync);
		awaitServices();
		// Winter is listed with "-" for its missing publisher and its 16-byte size; Autumn is not
		// bought.
		assertTrue(rows(list), rows(list).startsWith("Winter|Aoki / -|16Byte|") && !rows(list).contains("Autumn"));
		tap(list, 0);
		awaitServices();
		// The store refuses the licence: the row is offered again and the refusal is told.
		assertEquals(ContentStore.getErrorMessageForCode(list, 23136665), ShadowToast.getTextOfLatestToast());
		// State 1 is a row that can be downloaded; state 2, below, is a queued one.
		assertEquals(1, row(list, 0).getState());
		// The refused download leaves no content file in the book's folder.
		assertFalse(new File(shelf.folder("w1"), "w1.zbf").exists());
	}

	@Test
	public void downloadsWaitForRoomAndStorageAndCanBeCancelled() throws Exception {
		StoreServer server = store();
		shelf.registeredAtStore(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		server.purchase("u1", "w1", "w2");
		DownloadListActivity list = open();
		menu(list, R.id.h_option_menu_download_sync);
		awaitServices();
		assertEquals(2, list.adapter.getCount());

		// No room on the device: nothing is queued and the capacity notice is shown.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
		menu(list, R.id.h_option_menu_download_lump_download);
		assertEquals(list.getString(R.string.h_msg_download_savecapacity_over), ShadowToast.getTextOfLatestToast());
		assertEquals(1, row(list, 0).getState());
		// 90000 of 100000 blocks free again for the rest of the test.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 90000, 90000);

		// Saving to an SD card that is not there: the dialog offers to save on the device instead,
		// and the download starts (the store holds its answers meanwhile).
		Settings2.getInstance().setSave(StorageLocation.SD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The store holds its answers, so queued rows stay at state 2 while they are checked.
		server.hold();
		tap(list, 0);
		AlertDialog dialog = ShelfUnderTest.dialog();
		assertEquals(list.getString(R.string.h_msg_download_content_non_useable_sd), ShelfUnderTest.message(dialog));
		ShelfUnderTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The positive button switches saving to the device, and row 0 is queued.
		assertEquals(StorageLocation.MAIN, Settings2.getInstance().getSave());
		assertEquals(2, row(list, 0).getState());

		// All at once: the other row joins the queue; its cancel button takes it off again.
		menu(list, R.id.h_option_menu_download_lump_download);
		assertEquals(2, row(list, 1).getState());
		// The finger lands on the row's cancel button.
		View view = list.listView.getAdapter().getView(1, null, list.listView);
		// Measured at an exact 480 px width and laid out, so the cancel button gets real
		// coordinates.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, 480, view.getMeasuredHeight());
		assertEquals("the row's progress", View.VISIBLE, view.findViewById(R.id.h_linearlayout_download_progress).getVisibility());
		Rect button = new Rect();
		// The button's rectangle in window coordinates, used for where the touch lands.
		view.findViewById(R.id.h_img_down_cancel_button).getGlobalVisibleRect(button);
		long now = SystemClock.uptimeMillis();
		// A down event one pixel inside the button's top-left corner records where the finger is;
		// the click that follows then acts as the cancel.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.left + 1, button.top + 1, 0));
		list.listView.performItemClick(view, 1, 0);
		idle();
		assertEquals(1, row(list, 1).getState());
		// Released answers end the held download: row 0 goes back to state 1 and the client's
		// download list is empty.
		server.release();
		awaitServices();
		assertEquals(1, row(list, 0).getState());
		assertTrue(DownloadServiceClient.getDownloadList().isEmpty());

		// The storage bar opens the storage setting.
		list.findViewById(R.id.h_layout_download_list_capacity).performClick();
		idle();
		assertEquals(SettingContentDataActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
