/*
 * Robolectric tests of the font download screen, each checking with FontValidator whether the font
 * files are on disk after a download, a delete or a retry. Before each test, storeWithAFont writes
 * one font into the temporary folder and starts a store server over it; the tests then reach the
 * font screen through the library and info screens, or through start-up. Downloads run in
 * services, so each click is followed by idle() to run the main looper and by awaitServices()
 * before the files are checked.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.awaitServices;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.book.font.Settings2;
import app.cache.fonts.FontValidator;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import app.common.FontGuideVisibility;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.FontDownloadTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StoreServer;

/** Job 2: the viewer fonts, downloaded from the stand-in store or deleted; the required font at start-up. */
@RunWith(RobolectricTestRunner.class)
public class FontScreensTest {
	/**
	 * The rule through which every test registers the device, launches the app and reads and
	 * presses its dialogs.
	 */
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	/**
	 * Holds the files the store server serves; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so a test can make the next store request fail, as the retry test does.
	 */
	private StoreServer server;

	@Before
	public void storeWithAFont() throws Exception {
		// The font is written into the folder first, and the store is then started over that same
		// folder.
		FontDownloadTest.storeFont(folder.getRoot(), "g1", "mincho.otf");
		server = shelf.store(folder.getRoot());
	}

	/** The font screen as the info screen opens it from the library's menu. */
	private DownloadFontActivity openFontScreen() {
		// The device is registered with the line form before launch, so start-up ends on the line
		// library.
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		// performIdentifierAction runs the same menu handler a tap on the info item would.
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_info, 0);
		InfoActivity info = shelf.follow(library, InfoActivity.class);
		info.findViewById(R.id.h_info_layout_font).performClick();
		// idle() lets the click's activity start settle before follow looks for the font screen.
		idle();
		return shelf.follow(info, DownloadFontActivity.class);
	}

	@Test
	public void theFontScreenDownloadsTheFontsAndDeletesThem() {
		DownloadFontActivity font = openFontScreen();
		View download = font.findViewById(R.id.h_download_font_layout_shueitai_download);
		View complete = font.findViewById(R.id.h_download_font_layout_shueitai_complete);
		assertEquals(View.VISIBLE, download.getVisibility());
		// Nothing has been downloaded yet, so the download row is visible and the font files are
		// missing.
		assertFalse(FontValidator.allFontFilesExist());

		font.findViewById(R.id.h_download_font_shueitai_dwonload).performClick();
		idle();
		// The progress dialog is checked before awaitServices, while the download is still
		// pending.
		assertTrue("progress dialog", font.progressDialog2.isShowing());
		awaitServices();
		// Once the service is done the files exist, and the rows swap: the complete row shows and
		// the download row is gone.
		assertTrue(FontValidator.allFontFilesExist());
		assertEquals(View.VISIBLE, complete.getVisibility());
		assertEquals(View.GONE, download.getVisibility());

		// A long press offers the delete, which asks first.
		font.onContextItemSelected(new RoboMenuItem(1));
		// idle() lets the delete item open its confirmation dialog before the test reads it.
		idle();
		AlertDialog confirm = ShelfUnderTest.dialog();
		assertEquals(font.getString(R.string.h_msg_font_delete), ShelfUnderTest.message(confirm));
		// Confirming deletes the files at once, with no service to wait for, and the download row
		// comes back.
		ShelfUnderTest.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(FontValidator.allFontFilesExist());
		assertEquals(View.VISIBLE, download.getVisibility());
	}

	@Test
	public void aFailedFontDownloadOffersToTryAgain() {
		DownloadFontActivity font = openFontScreen();
		// Only the next fontfile request fails with status 500, so the retry below is answered
		// normally.
		server.failNext("fontfile", 500);
		font.findViewById(R.id.h_download_font_shueitai_dwonload).performClick();
		idle();
		awaitServices();
		AlertDialog error = ShelfUnderTest.dialog();
		// startsWith allows more detail after the failure text; on failure the full message is
		// printed.
		assertTrue(ShelfUnderTest.message(error), ShelfUnderTest.message(error).startsWith(font.getString(R.string.h_msg_fail_fontdownload)));
		assertFalse(FontValidator.allFontFilesExist());
		// Try again: now the store answers.
		ShelfUnderTest.press(error, DialogInterface.BUTTON_POSITIVE);
		// The positive button starts the download again, so the service is awaited once more.
		awaitServices();
		assertTrue(FontValidator.allFontFilesExist());
	}

	@Test
	public void theRequiredFontIsDownloadedAtStartUp() {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// With the font guide set to UNHIDE and saved before launch, start-up opens the
		// required-font screen and not the library.
		Settings2.getInstance().setFontGuide(FontGuideVisibility.UNHIDE);
		Settings2.getInstance().save();
		EBookShelfActivity start = shelf.launch();
		DownloadShueitaiFontActivity required = shelf.follow(start, DownloadShueitaiFontActivity.class);
		AlertDialog invalid = ShelfUnderTest.dialog();
		// The required-font screen opens with the invalid-font notice, and its positive button
		// starts the download.
		assertEquals(required.getString(R.string.h_msg_font_invalid), ShelfUnderTest.message(invalid));
		ShelfUnderTest.press(invalid, DialogInterface.BUTTON_POSITIVE);
		awaitServices();
		assertTrue(FontValidator.allFontFilesExist());
		// After the download the screen finishes itself with a FINISH extra of 0; the default of
		// -1 would mean the extra is missing.
		assertTrue(required.isFinishing());
		assertEquals(0, shadowOf(required).getResultIntent().getIntExtra("FINISH", -1));
		// The shelf goes on to its start screen.
		shadowOf(start).receiveResult(required.getIntent(),
				shadowOf(required).getResultCode(), shadowOf(required).getResultIntent());
		// idle() lets the shelf act on the returned result before follow checks that it went on to
		// the line library.
		idle();
		shelf.follow(start, LibraryLineActivity.class);
	}
}
