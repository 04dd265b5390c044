/*
 * Syncs bookmarks, comments and the reading position between the viewer and a stub store server
 * started for each test. Before each test, store prepares the shared singletons and registers the
 * device as u1, and stop shuts the server down afterwards. The open helper builds a three-frame
 * book owned as bs1, optionally as a sample, and passes noSync through the extras. The sync helper
 * picks the Sync item, runs a step while the overlay is up so a cancel can be tried mid-call, and
 * waits for the end. The results are read from the BSSyncManager singleton, which is reloaded
 * after the local database is deleted.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.DeviceInfo;
import app.mylist.sync.DatabaseStore;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.resource.AppConstants;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;
import jp.co.telteno.android.comicsurfing.phase2.BSCommentInput;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;
import stubserver.StoreServer;

/** Bookmarks, comments and the reading position synced with the store from the viewer's option menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderSyncTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StoreServer server;
	private Context context;

	/** The store, and this device registered with it as user u1, as the registration screen leaves them. */
	@Before
	public void store() throws Exception {
		// The singletons get the application context and the stored settings are cleared before
		// the store starts, so each test begins from the same state.
		context = RuntimeEnvironment.getApplication();
		jp.booksmart.bookers.Device.setUp(context);
		AppStrings.setContext(context);
		DeviceInfo.getInstance().init(context);
		Settings2.getInstance().clear();
		CipherUtils.releaseLock();
		server = StoreServer.start(tmp.newFolder("store"));
		assertEquals(0, ServerApi.registerUser(context.getString(AppConstants.h_url_app_regist), "u1", "t1", "c1"));
	}

	@After
	public void stop() {
		server.stop();
	}

	private Viewer open(boolean sample, boolean noSync) throws Exception {
		// The sample flag makes the copy a free sheet, and noSyncAndFreeSheetsSkipIt expects such
		// a copy to disable Sync.
		File dir = BsBook.komas(tmp.newFolder(), 3).owned("bs1", sample).dir;
		Map<String, Object> extras = new HashMap<>();
		extras.put("noSync", noSync);
		Viewer v = Viewer.open(dir, extras);
		v.settle(3);
		return v;
	}

	/** Picks Sync and waits for its end: the overlay is shown meanwhile and keeps the keys. */
	private static void sync(Viewer v, Runnable meanwhile) {
		v.option(MenuIds.v_c_bsr_option_menu_sync);
		// The overlay is attached once it has a parent; until then the sync has not visibly
		// started.
		assertTrue(v.until(() -> v.reader.m_syncMessageLayout.getParent() != null, 5000));
		assertTrue(v.reader.isSyncExec());
		meanwhile.run();
		assertTrue(v.until(() -> !v.reader.isSyncExec(), 15000));
		// When the sync ends, the overlay is detached again.
		assertNull(v.reader.m_syncMessageLayout.getParent());
	}

	@Test
	public void marksAndPositionGoToTheStoreAndComeBack() throws Exception {
		Viewer v = open(false, false);
		v.option(MenuIds.v_c_bsr_option_menu_bookmark);
		// Bookmark 0 appearing in the sync manager shows that the bookmark item was stored
		// locally.
		assertTrue(v.until(() -> BSSyncManager.getInstance().getBookmark(0) != null, 5000));
		v.mainMenu();
		v.reader.findViewById(ResourceIds.comment).performClick();
		BSCommentInput input = v.screen(v.reader, BSCommentInput.class);
		((EditText) input.findViewById(ResourceIds.edit_comment)).setText("Kept on the store");
		input.findViewById(ResourceIds.save_comment).performClick();
		v.answer(v.reader, input);
		// BACK leaves the main menu that was opened for the comment, so the next key turns the
		// page.
		v.key(KeyEvent.KEYCODE_BACK);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		v.settle(3);
		sync(v, () -> { });

		// This device loses its data; a sync cancelled while the store answers leaves it so.
		context.deleteDatabase("MBJDb");
		// Reloads the sync objects from the now empty database, which removes bookmark 0.
		BSSyncManager.getInstance().getSyncAPIObjectes();
		assertNull(BSSyncManager.getInstance().getBookmark(0));
		// The store holds its answer so the cancel click lands while the request is open; release
		// then lets the request finish.
		server.hold();
		sync(v, () -> {
			v.reader.m_syncCancel.performClick();
			// The cancel button is disabled at once, so a second cancel cannot follow.
			assertFalse(v.reader.m_syncCancel.isEnabled());
			server.release();
		});
		// A cancelled sync leaves the local data as empty as before.
		assertNull(BSSyncManager.getInstance().getBookmark(0));

		// A full sync brings back the single bookmark and the stored item, whose modified value
		// reads "1".
		sync(v, () -> { });
		assertNotNull(BSSyncManager.getInstance().getBookmark(0));
		assertEquals(1, BSSyncManager.getInstance().getMarks().size());
		DatabaseStore store = new DatabaseStore(context);
		assertTrue(store.openSession(BSSyncManager.getInstance().getContentPath()));
		assertEquals("1", store.loadItem().getModified());
		v.close();
	}

	private static boolean syncOffered(Viewer v) {
		RoboMenu menu = new RoboMenu(v.reader);
		// This uses the same non-short-circuit poll as the option-menu test, so the menu is
		// prepared again on every try.
		assertTrue(v.until(() -> v.reader.onPrepareOptionsMenu(menu) | menu.size() > 0, 5000));
		return menu.findItem(MenuIds.v_c_bsr_option_menu_sync).isEnabled();
	}

	@Test
	public void noSyncAndFreeSheetsSkipIt() throws Exception {
		Viewer v = open(false, true);
		assertFalse(syncOffered(v));
		// Calling the sync directly also does nothing when noSync is set.
		v.reader.excuteSyncProcessing();
		assertFalse(v.reader.isSyncExec());
		v.close();
		v = open(true, false);
		assertFalse(syncOffered(v));
		v.close();
		v = open(false, false);
		assertTrue(syncOffered(v));
		v.close();
	}

	@Test
	public void aLoggedOutDeviceFailsAndReadsOn() throws Exception {
		// Clearing and saving the settings removes the registration from storage, which leaves the
		// device logged out.
		Settings2.getInstance().clear();		// logged out of the store
		Settings2.getInstance().save();
		Viewer v = open(false, false);
		v.option(MenuIds.v_c_bsr_option_menu_bookmark);
		assertTrue(v.until(() -> BSSyncManager.getInstance().getBookmark(0) != null, 5000));
		sync(v, () -> { });
		// The failed sync keeps the local bookmark.
		assertNotNull(BSSyncManager.getInstance().getBookmark(0));
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);					// the keys are the reader's again
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		v.close();
	}
}
