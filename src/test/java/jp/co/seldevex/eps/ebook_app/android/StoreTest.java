/*
 * Opens StoreActivity the way a registered user whose start tab is STORE reaches it, and checks it
 * through Robolectric's ShadowWebView. It covers the first URL and the first-visit toast, and the
 * toolbar menu's page loads and screen switches. It also covers the error page with reload, back
 * and swipe, and routing links through the WebViewClient and the page's JavaScript bridge. The
 * last test downloads a file and a book from a StoreServer. The tests call WebViewClient callbacks
 * themselves to play the page's loading events, because the shadow web view only records loads.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import app.book.font.Settings2;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import app.common.VisibilityOption;
import jp.booksmart.bookers.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StoreServer;

/** Job 3: the store page, the start screen the settings choose. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * The shelf rule prepares the Application and device and stops any server it started.
	 */
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by open(). Every test calls open() before touching store or web, and the download test
	 * starts its server first.
	 */
	private StoreActivity store;
	private ShadowWebView web;

	/**
	 * The STORE start tab makes the launch chain start StoreActivity, which follow() asserts
	 * before the shadow is taken.
	 */
	private void open() {
		shelf.registered(LibraryTab.STORE, ThumbnailMode.LINE);
		store = shelf.follow(shelf.launch(), StoreActivity.class);
		web = shadowOf(store.webView);
	}

	/**
	 * performIdentifierAction runs the item's handler as a tap does. The idle() lets any work it
	 * posts run.
	 */
	private void menu(int id) {
		store.toolbar.getMenu().performIdentifierAction(id, 0);
		idle();
	}

	/**
	 * Expected URLs come from the same string resources the activity loads.
	 */
	private String url(int id) {
		return store.getString(id);
	}

	@Test
	public void theStoreOpensItsTopPageAndItsMenuLeadsOn() {
		open();
		assertEquals(url(R.string.h_url_top), web.getLastLoadedUrl());
		// The toast is shown on the first visit, and its setting is then saved as HIDE so it does
		// not appear again.
		assertEquals(store.getString(R.string.h_first_toast_store), ShadowToast.getTextOfLatestToast());
		assertEquals(VisibilityOption.HIDE, Settings2.getInstance().getToastStore());
		// On the top page there is no history yet, so back is disabled.
		assertFalse(store.toolbar.getMenu().findItem(R.id.h_option_menu_store_back).isEnabled());

		menu(R.id.h_option_menu_store_cart);
		assertEquals(url(R.string.h_url_store_cart), web.getLastLoadedUrl());
		int[] items = {R.id.h_option_menu_store_library, R.id.h_option_menu_store_download, R.id.h_option_menu_store_info};
		Class<?>[] screens = {LibraryLineActivity.class, DownloadListActivity.class, InfoActivity.class};
		// items[i] pairs with screens[i]: each menu item must start its own screen.
		for (int i = 0; i < items.length; i++) {
			menu(items[i]);
			Intent next = shadowOf(store).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every screen switch from the menu carries this ACTIVITY extra. A missing extra reads
			// as 0 and fails.
			assertEquals(16777409, next.getIntExtra("ACTIVITY", 0));
		}
	}

	@Test
	public void aPageThatFailsShowsTheErrorPageReloadTriesItAgainAndBackThenLeaves() {
		open();
		WebViewClient client = web.getWebViewClient();
		String page = url(R.string.h_url_store_cart);
		// A page start shows the progress bar.
		client.onPageStarted(store.webView, page, null);
		idle();
		assertEquals(View.VISIBLE, store.progressBar.getVisibility());
		// A host-lookup error replaces the failed page with the error page URL and hides the bar.
		client.onReceivedError(store.webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", page);
		idle();
		assertEquals(url(R.string.h_url_error), web.getLastLoadedUrl());
		assertEquals(View.GONE, store.progressBar.getVisibility());
		// Plays the error page's own load events so the activity sees it loaded.
		client.onLoadResource(store.webView, url(R.string.h_url_error));
		client.onPageFinished(store.webView, url(R.string.h_url_error));

		// Reload asks again for the page that failed; once it loads, reload reloads what is shown.
		menu(R.id.h_option_menu_store_reload);
		assertEquals(page, web.getLastLoadedUrl());
		client.onPageFinished(store.webView, page);
		assertNull(store.currentUrl);
		menu(R.id.h_option_menu_store_reload);
		assertEquals(1, web.getReloadInvocations());

		// Back, or a swipe to the right, goes back in the page's history once a page loaded; after an
		// error the back key leaves the store.
		web.setCanGoBack(true);
		// With history available, the back key goes back once in the page.
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		long t = android.os.SystemClock.uptimeMillis();
		// A swipe from x 20 to x 400 at y 300 within 20 ms counts as a rightward swipe and makes
		// the second goBack.
		store.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		store.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 300, 0));
		store.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 300, 0));
		assertEquals(2, web.getGoBackInvocations());
		// A new error followed by the error page's finish sets up the case where back leaves the
		// store: goBack stays at 2 and the activity finishes.
		client.onReceivedError(store.webView, WebViewClient.ERROR_TIMEOUT, "timeout", page);
		client.onPageFinished(store.webView, url(R.string.h_url_error));
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(2, web.getGoBackInvocations());
		assertTrue(store.isFinishing());
	}

	@Test
	public void theAppsSchemesGoToOtherAppsAndOtherLinksStayInThePage() {
		open();
		WebViewClient client = web.getWebViewClient();
		// A URL in an app scheme is taken over (true) and sent to other apps as an ACTION_VIEW
		// intent with the same data.
		assertTrue(client.shouldOverrideUrlLoading(store.webView, "auonemkt://details?id=x"));
		Intent other = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals("auonemkt://details?id=x", other.getDataString());
		// A store URL returns false, so the WebView loads it itself and no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(store.webView, url(R.string.h_url_store_cart)));
		assertNull(shadowOf(store).getNextStartedActivity());

		// The page's own bridge opens a site in the browser.
		StoreJsInterface page = (StoreJsInterface) web.getJavascriptInterface("ebook_store_jsfunction");
		assertEquals(0, page.displaySite("http://example.org/guide"));
		assertEquals("http://example.org/guide", shadowOf(store).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePageDownloadsAFileAndABookWhoseLicenceTheServerRefuses() throws Exception {
		// The server root gets a files folder holding guide.pdf, with known bytes to compare after
		// the download.
		File files = new File(folder.getRoot(), "files");
		files.mkdirs();
		Files.write(new File(files, "guide.pdf").toPath(), "%PDF-1.4 guide".getBytes(StandardCharsets.US_ASCII));
		StoreServer server = StoreServer.start(folder.getRoot());
		try {
			open();
			StoreJsInterface page = (StoreJsInterface) web.getJavascriptInterface("ebook_store_jsfunction");
			// Removing "top" from the top page URL leaves the base that the download paths below
			// are appended to.
			String host = url(R.string.h_url_top).replace("top", "");

			// startFileDL returns 0 at once; the two idle() calls let the download finish and its
			// dialog appear.
			assertEquals(0, page.startFileDL(host + "smartdl", "guide.pdf"));
			idle();
			idle();
			// The file is saved under BOOKSMART in external storage with the name given to
			// startFileDL, and its bytes must match the served ones.
			File saved = new File(Environment.getExternalStorageDirectory(), "BOOKSMART/guide.pdf");
			assertEquals("%PDF-1.4 guide", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
			assertEquals(store.getString(R.string.h_msg_download_regularfile_finish, "guide.pdf"), message(dialog()));
			ShelfUnderTest.press(dialog(), android.content.DialogInterface.BUTTON_POSITIVE);

			// Nobody bought b9: the book's download stops at the licence and says why.
			assertEquals(0, page.startDL(host + "license?RequestData=b9"));
			idle();
			idle();
			assertTrue(message(dialog()).startsWith(store.getString(R.string.h_msg_download_content_error_download)));
			// The refused book leaves no shelf folder behind.
			assertFalse(shelf.folder("b9").exists());
		} finally {
			server.stop();
		}
	}
}
