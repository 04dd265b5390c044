package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import jp.co.seldevex.eps.ebook_app.service.AppUnderTest;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.Bookmark;

/** Job 8: the viewer's bookmarks synced through the main app's SyncTask with the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class ViewerSyncTest {
	/** The app as it starts, with the stand-in store on a folder of its own. */
	@Rule public AppUnderTest tmp = new AppUnderTest();
	private Context context;

	@Before
	public void registered() throws Exception {
		context = tmp.context;
		tmp.register();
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
		ViewerRun.waitFor("sync did not end", () -> sync.isDone);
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
