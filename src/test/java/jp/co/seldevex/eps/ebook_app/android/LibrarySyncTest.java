/*
 * Robolectric tests of the library's sync, started from the toolbar menu. The store server can
 * hold its answers, which keeps a sync running while a test checks SyncAction's running state and
 * the sync bar popup, and can then release them. awaitServices() waits for the sync's service work
 * before the flags and the bar are checked. The third test marks the device unregistered and
 * checks that neither the library's sync nor the download list's sync starts. SyncAction's state
 * is read through its static isRunning and hasFlags methods.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.awaitServices;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import app.book.font.Settings2;
import app.common.LibraryTab;
import app.common.RegistrationState;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StoreServer;

/** Job 6: the library's sync with the stand-in store, its progress bar and its cancel button. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySyncTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so each test can hold and release the store's answers.
	 */
	private StoreServer server;

	@Before
	public void store() throws Exception {
		server = shelf.store(folder.getRoot());
	}

	/**
	 * The line library that the app reaches after its start-up steps.
	 */
	private LibraryLineActivity library() {
		return shelf.libraryAfterStartUp();
	}

	/**
	 * The shadow returns the latest popup the app has shown, or null if there was none.
	 */
	private PopupWindow syncBar() {
		return shadowOf(shelf.app).getLatestPopupWindow();
	}

	@Test
	public void theSyncShowsItsProgressAndEnds() {
		shelf.registeredAtStore(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		LibraryLineActivity library = library();
		// hold() keeps the store from answering, so the sync is still running when the bar is
		// checked.
		server.hold();
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_sync, 0);
		idle();
		assertTrue(SyncAction.isRunning());
		assertTrue("sync bar", syncBar().isShowing());
		assertEquals(library.getString(R.string.h_sync_msg_sync),
				((TextView) syncBar().getContentView().findViewById(R.id.h_syncbar_msg)).getText().toString());
		// release() lets the store answer; awaitServices() then waits for the sync's steps to end.
		server.release();
		awaitServices();
		// Both steps (my lists, then reading state) reported done; the bar closes after its end text.
		assertTrue(SyncAction.hasFlags(64, 32));
		// idle() runs the looper so that the bar can close after its end text.
		idle();
		assertFalse(syncBar().isShowing());
	}

	@Test
	public void theCancelButtonStopsTheSyncAfterItsStep() {
		shelf.registeredAtStore(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		LibraryLineActivity library = library();
		// Earlier flags are cleared, so hasFlags(32) below sees only this sync's steps.
		SyncAction.clearFlags();
		server.hold();
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_sync, 0);
		idle();
		// Cancel is pressed while the store is held, so the sync is mid-step, and the bar switches
		// to the cancel notice.
		syncBar().getContentView().findViewById(R.id.h_syncbar_cancelbtn).performClick();
		idle();
		assertEquals(library.getString(R.string.h_sync_msg_cancel_1),
				((TextView) syncBar().getContentView().findViewById(R.id.h_syncbar_msg)).getText().toString());
		server.release();
		awaitServices();
		assertFalse(SyncAction.isRunning());
		// The step in progress ends after release, but flag 32 is never set, so the sync stopped
		// before reaching that step.
		assertFalse(SyncAction.hasFlags(32));
		assertFalse(syncBar().isShowing());
	}

	@Test
	public void anUnregisteredDeviceDoesNotSync() {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// Setting UNREGISTERED and saving before launch overrides the state that registered(...)
		// set.
		Settings2.getInstance().setRegistState(RegistrationState.UNREGISTERED);
		Settings2.getInstance().save();
		LibraryLineActivity library = library();
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_sync, 0);
		idle();
		assertFalse(SyncAction.isRunning());
		// No sync bar was ever shown, so there is no latest popup.
		assertNull(syncBar());
		// Nor does the download list's sync; downloading all is not offered.
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_download, 0);
		DownloadListActivity list = shelf.follow(library, DownloadListActivity.class);
		// Download all is disabled in the download list's menu.
		assertFalse(list.toolbar.getMenu().findItem(R.id.h_option_menu_download_lump_download).isEnabled());
		list.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_download_sync, 0);
		idle();
		assertFalse(SyncAction.isRunning());
	}
}
