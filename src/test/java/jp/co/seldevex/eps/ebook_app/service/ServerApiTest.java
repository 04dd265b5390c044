/*
 * Exercises the static ServerApi calls against the fake server, together with the Settings2
 * singleton that holds the registration. The first test follows a device through its whole life:
 * registered by app.register, then version check and sync, then release, checking both the server
 * side and the stored state after each step. The other tests check that server result codes, the
 * network state and HTTP failures come back as integers. They also check how each of these affects
 * the stored registration state.
 */
package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.book.font.Settings2;
import app.common.RegistrationState;
import app.resource.AppConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: device registration, version and session check, device release. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	@Test
	public void registersChecksAndReleasesTheDevice() throws Exception {
		app.register();
		Settings2 settings = Settings2.getInstance();
		// The device key is read before the release so the server can be asked about it
		// afterwards.
		String device = settings.getDeviceKey();
		assertEquals(RegistrationState.REGISTERED, settings.getRegistState());
		assertEquals("u1", settings.getUserId());
		assertTrue(app.server.isRegistered(device));

		// The fake server answers the version check from this file in its store.
		Files.write(new File(app.store, "appVersion").toPath(), "1.0.1".getBytes(StandardCharsets.UTF_8));
		assertEquals(0, ServerApi.checkVersion(app.url(AppConstants.h_url_app_auth)));
		assertEquals(0, ServerApi.syncVersion(app.url(AppConstants.h_url_app_auth)));
		// syncVersion stores the server's version in the settings.
		assertEquals("1.0.1", settings.getLatestVersion());

		// queryState on the remove URL releases the device. The server forgets the key and the
		// local state returns to UNREGISTERED.
		assertEquals(0, ServerApi.queryState(app.url(AppConstants.h_url_app_remove)));
		assertFalse(app.server.isRegistered(device));
		assertEquals(RegistrationState.UNREGISTERED, settings.getRegistState());
	}

	/** Result code 122 (device unknown to the server) also clears the stored registration. */
	@Test
	public void unknownDeviceClearsTheRegistration() {
		app.register();
		// A password the server never issued makes the auth request fail as an unknown device.
		Settings2.getInstance().setAppPassword("not-the-issued-one");
		assertEquals(23134498, ServerApi.checkVersion(app.url(AppConstants.h_url_app_auth)));
		assertEquals(RegistrationState.UNREGISTERED, Settings2.getInstance().getRegistState());
		// Once the registration is cleared, the release call returns the same code.
		assertEquals(23134498, ServerApi.queryState(app.url(AppConstants.h_url_app_remove)));
	}

	@Test
	public void registrationWithoutTicketIsRefused() {
		// An empty ticket argument is refused, and no registration is stored.
		assertEquals(23134465, ServerApi.registerUser(app.url(AppConstants.h_url_app_regist), "u1", "", "check-1"));
		assertEquals(RegistrationState.UNREGISTERED, Settings2.getInstance().getRegistState());
	}

	@Test
	public void offlineAirplaneAndHttpErrorsNeverReachTheSettings() {
		app.register();
		app.server.failNext("app_auth", 503);
		// An HTTP failure is reported as a fixed value ORed with the status, so 503 sits in the
		// low bits.
		assertEquals(23334912 | 503, ServerApi.checkVersion(app.url(AppConstants.h_url_app_auth)));

		// Airplane mode has its own code. It is switched off again so that the next case tests
		// only the missing network.
		Settings.System.putInt(app.context.getContentResolver(), "airplane_mode_on", 1);
		assertEquals(22742018, ServerApi.checkVersion(app.url(AppConstants.h_url_app_auth)));
		Settings.System.putInt(app.context.getContentResolver(), "airplane_mode_on", 0);

		ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the release call gives yet another code.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(22742019, ServerApi.queryState(app.url(AppConstants.h_url_app_remove)));
		// None of the three failures changed the stored registration.
		assertEquals(RegistrationState.REGISTERED, Settings2.getInstance().getRegistState());
	}
}
