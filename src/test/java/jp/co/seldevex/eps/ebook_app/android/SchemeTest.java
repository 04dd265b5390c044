package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.book.font.Settings2;
import app.common.RegistrationState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StoreServer;

/** Job 5: links into the app. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SchemeActivity open(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(shelf.app, SchemeActivity.class);
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
		idle();
		return scheme;
	}

	@Test
	public void aRegistrationLinkRegistersTheDeviceAfterTheUserSaysYes() throws Exception {
		StoreServer server = StoreServer.start(folder.getRoot());
		try {
			SchemeActivity scheme = open("bookers://?u1&ticket-1&check-1");
			assertEquals(scheme.getString(jp.booksmart.bookers.R.string.h_registry_confirmation), message(dialog()));
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(scheme.getString(jp.booksmart.bookers.R.string.h_msg_registry_success), message(dialog()));
			assertEquals(RegistrationState.REGISTERED, Settings2.getInstance().getRegistState());
			assertEquals("u1", Settings2.getInstance().getUserId());
			// After the message the shelf is started as the launcher starts it.
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			Intent next = shadowOf(scheme).getNextStartedActivity();
			assertEquals(EBookShelfActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
		} finally {
			server.stop();
		}
	}

	/**
	 * The link's scheme becomes https on the store's download host (a constant of the app, no
	 * setting); the stand-in speaks plain http, so the book can't be fetched: the user is told
	 * and the shelf opens. The https traffic goes to the stand-in as its proxy, which opens no
	 * tunnel, so no request leaves this machine.
	 */
	@Test
	public void aContentLinkAsksTheStoresHttpsHostAndTellsWhenItCantBeReached() throws Exception {
		StoreServer server = StoreServer.start(folder.getRoot());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", System.getProperty("http.proxyPort"));
		try {
			SchemeActivity scheme = open("bookers://dls.pf.example/license?RequestData=b1");
			idle();
			assertEquals("https://dls.pf.example/license?RequestData=b1", scheme.contentId);
			assertTrue(message(dialog()).startsWith(scheme.getString(jp.booksmart.bookers.R.string.h_msg_download_content_error_download)));
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			Intent next = shadowOf(scheme).getNextStartedActivity();
			assertEquals(EBookShelfActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(scheme.isFinishing());
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			server.stop();
		}
	}
}
