/*
 * Tests device registration and release against the shelf and a local StoreServer. A new user's
 * first launch shows an opt-in dialog, answered no, that leads to the registration guide. answer
 * checks the guide's FINISH result, hands it back to the shelf and completes the font download the
 * shelf then starts, after which the shelf goes on to the store. Registration runs through the
 * store page's JavaScript interface called directly. The settings path builds the guide and
 * release screens straight from an intent with an ACTIVITY extra. State is checked in Settings2
 * and on the server.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.book.font.Settings2;
import app.common.DisplayState;
import app.common.LibraryTab;
import app.common.RegistrationState;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StoreServer;

/** Job 4: the registration guide of a new user, registering the device from the store page, releasing it. */
@RunWith(RobolectricTestRunner.class)
public class RegistryTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The shelf launched by guide, to which answer hands back the guide's and the font screen's
	 * results.
	 */
	private EBookShelfActivity activity;

	/** A new user's first start up to the registration guide (the opt-in answered no). */
	private RegistryActivity guide() {
		activity = shelf.launch();
		// Answers the opt-in dialog with no.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		return shelf.follow(activity, RegistryActivity.class);
	}

	private static void tap(Activity screen, String text) {
		// Finds the view showing the text anywhere in the screen's window and clicks it, then lets
		// posted work run.
		ShelfUnderTest.find(screen.getWindow().getDecorView(), text).performClick();
		idle();
	}

	/** The guide's answer goes back to the shelf, which goes on with the required font. */
	private void answer(RegistryActivity guide, int finish) {
		assertTrue(guide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
		// FINISH tells how the guide ended (1 after skip, 5 after already registered); the -1
		// default makes a missing extra fail.
		assertEquals(finish, shadowOf(guide).getResultIntent().getIntExtra("FINISH", -1));
		shadowOf(activity).receiveResult(guide.getIntent(), Activity.RESULT_OK, shadowOf(guide).getResultIntent());
		idle();
		Intent font = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadShueitaiFontActivity.class.getName(), font.getComponent().getClassName());
		// The font screen's result is given as FINISH 1 so the shelf goes on.
		shadowOf(activity).receiveResult(font, Activity.RESULT_OK, new Intent().putExtra("FINISH", 1));
		idle();
	}

	@Test
	public void aNewUserSkipsTheGuideAndAsksNotToSeeItAgain() {
		RegistryActivity guide = guide();
		// On the first-start path the guide shows no toolbar; from the settings it does.
		assertEquals(View.GONE, guide.toolbar.getVisibility());
		tap(guide, "Do not show again");
		tap(guide, "Skip");
		// Do not show again is stored as HIDE for the guide setting.
		assertEquals(DisplayState.HIDE, Settings2.getInstance().getRegistGuide());
		answer(guide, 1);
		assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMemberOpensTheStoresDeviceRegistrationWhosePageRegistersTheDevice() throws Exception {
		StoreServer server = StoreServer.start(folder.getRoot());
		try {
			RegistryActivity guide = guide();
			tap(guide, "Already registered");
			// This path leaves the guide setting at VIEW.
			assertEquals(DisplayState.VIEW, Settings2.getInstance().getRegistGuide());
			answer(guide, 5);
			StoreActivity store = shelf.follow(activity, StoreActivity.class);
			ShadowWebView web = shadowOf(store.webView);
			// The store opens at the device registration page.
			assertEquals(store.getString(R.string.h_url_device_regist), web.getLastLoadedUrl());

			// The interface is fetched under the page's name for it, and registDevice is called as
			// the page's script would call it.
			StoreRegistryInterface page = (StoreRegistryInterface) web.getJavascriptInterface("ebook_store_register");
			// A page that leaves out the ticket is refused by the server and nothing changes.
			page.registDevice("u1", "", "check-1");
			idle();
			// Only the message's first line is compared.
			assertEquals(store.getString(R.string.h_msg_registry_fail), message(dialog()).split("\n")[0]);
			assertEquals(RegistrationState.UNREGISTERED, Settings2.getInstance().getRegistState());
			press(dialog(), DialogInterface.BUTTON_POSITIVE);

			page.registDevice("u1", "ticket-1", "check-1");
			idle();
			assertEquals(store.getString(R.string.h_msg_registry_success), message(dialog()));
			assertEquals(RegistrationState.REGISTERED, Settings2.getInstance().getRegistState());
			assertEquals("u1", Settings2.getInstance().getUserId());
			// The server now holds this device key and the store page goes back to the top.
			assertTrue(server.isRegistered(Settings2.getInstance().getDeviceKey()));
			assertEquals(store.getString(R.string.h_url_top), web.getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}

	@Test
	public void fromTheSettingsTheScreenHasItsToolbarAndClosesOnceRegistered() {
		// The ACTIVITY extra marks the screen as opened from the settings.
		Intent fromInfo = new Intent(shelf.app, RegistryActivity.class).putExtra("ACTIVITY", 134217905);
		RegistryActivity screen = Robolectric.buildActivity(RegistryActivity.class, fromInfo).setup().get();
		idle();
		assertEquals(View.VISIBLE, screen.toolbar.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.h_registry_layout_skip).getVisibility());
		tap(screen, "Already registered");
		assertTrue(screen.isFinishing());
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(screen.getString(R.string.h_url_device_regist), store.getStringExtra("URL"));

		// A registered user's guide closes by itself and tells the shelf to go on.
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// Built without extras once registered, the guide finishes at once with FINISH 0.
		RegistryActivity again = Robolectric.buildActivity(RegistryActivity.class).setup().get();
		idle();
		assertTrue(again.isFinishing());
		assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("FINISH", -1));
	}

	@Test
	public void aRegisteredDeviceIsReleasedAndASecondReleaseIsRefused() throws Exception {
		StoreServer server = StoreServer.start(folder.getRoot());
		try {
			// Registers this device at the server first; the call is expected to return 0.
			assertEquals(0, ServerApi.registerUser(shelf.app.getString(R.string.h_url_app_regist), "u1", "ticket-1", "check-1"));
			String device = Settings2.getInstance().getDeviceKey();
			Intent fromInfo = new Intent(shelf.app, ReleaseActivity.class).putExtra("ACTIVITY", 134217905);
			ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, fromInfo).setup().get();
			tap(release, "Release this device");
			// The release is confirmed before it is sent.
			assertEquals(release.getString(R.string.h_msg_terminal_confirmation), message(dialog()));
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertEquals(release.getString(R.string.h_msg_release_success), message(dialog()));
			assertFalse(server.isRegistered(device));
			assertEquals(RegistrationState.UNREGISTERED, Settings2.getInstance().getRegistState());
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertTrue(release.isFinishing());

			// The server no longer knows the device: the user is told and the screen closes.
			release = Robolectric.buildActivity(ReleaseActivity.class, fromInfo).setup().get();
			tap(release, "Release this device");
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertTrue(message(dialog()).startsWith(release.getString(R.string.h_msg_fail_user_auth_rel)));
			press(dialog(), DialogInterface.BUTTON_POSITIVE);
			assertTrue(release.isFinishing());
		} finally {
			server.stop();
		}
	}
}
