package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.resource.AppConstants;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;
import stubserver.StoreServer;

/** Job 8: the viewer's bookmarks synced through the main app's SyncTask with the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class ViewerSyncTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private StoreServer server;
	private Context context;

	/** The app as it starts, registered as user u1 with the stand-in store. */
	@Before
	public void storeAndDevice() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d7e3b655");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 90000, 90000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
		AppStrings.setContext(context);
		ContentPaths.setContext(context);
		DeviceInfo.getInstance().init(context);
		Settings2.getInstance().clear();
		CipherUtils.releaseLock();
		server = StoreServer.start(tmp.newFolder("store"));
		assertEquals(0, ServerApi.registerUser(context.getString(AppConstants.h_url_app_regist), "u1", "ticket-1", "check-1"));
	}

	@After
	public void stopStore() {
		server.stop();
	}

	/**
	 * The viewer's sync menu: SyncActivity runs the sync and shows its outcome, which stays until
	 * the banner has faded; then the viewer gets the screen's result. Returns the outcome shown.
	 */
	private String sync(ViewerRun run) {
		assertTrue(run.menu(ResourceIds.mor_options_menu_sync));
		Intent started = run.started(8);
		assertEquals(SyncActivity.class.getName(), started.getComponent().getClassName());
		SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, started).setup().get();
		for (int i = 0; i < 500 && !sync.isDone; i++) {
			ViewerRun.step();
		}
		assertTrue("sync did not end", sync.isDone);
		String shown = sync.messageView.getText().toString();
		for (int i = 0; i < 20 && !sync.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
		assertTrue("the banner did not go", sync.isFinishing());
		run.deliver(started, sync);
		return shown;
	}

	@Test
	public void bookmarksGoToTheStoreAndComeBackOnAnotherDevice() throws Exception {
		File book = TestBooksAccess.make(tmp.newFolder("B8"));
		ViewerRun run = ViewerRun.open(book);
		run.turnForward();
		int head = run.viewer.sheetView.getTextPositionHead();
		assertTrue(run.menu(ResourceIds.mor_options_menu_bookmark));
		assertEquals(context.getString(StringRes.mor_sync_messege_success), sync(run));
		run.controller.pause().stop().destroy();

		// The same user on a second device: nothing stored there until the viewer syncs.
		context.deleteDatabase("MBJDb");
		ViewerRun other = ViewerRun.open(book);
		assertEquals(0, other.viewer.bookmarkList.size());
		assertEquals(context.getString(StringRes.mor_sync_messege_success), sync(other));
		assertEquals(1, other.viewer.bookmarkList.size());
		assertEquals(head, ((Bookmark) other.viewer.bookmarkList.get(0)).getPosition());
	}

	/** Without a network the sync stops before the store and says so; the viewer keeps its bookmarks. */
	@Test
	public void offlineSyncReportsTheNetwork() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B8o")));
		assertTrue(run.menu(ResourceIds.mor_options_menu_bookmark));
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(context.getString(StringRes.mor_sync_messege_network_error), sync(run));
		assertEquals(1, run.viewer.bookmarkList.size());
	}
}
