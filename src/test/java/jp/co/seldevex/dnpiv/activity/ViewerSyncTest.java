/*
 * Robolectric tests of the reader's sync of bookmarks with a StoreServer that serves from a
 * temporary folder. register gives the app's static helpers the application context, starts the
 * server and registers user u1. The first test bookmarks a page, lets the pause's auto sync send
 * it, deletes the local MBJDb database, then syncs from the toolbar and expects the bookmark icon
 * back. The second test never sets noSync to false and expects the toolbar's sync item hidden.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import app.book.font.Settings2;
import app.resource.AppConstants;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.ToggleState;
import app.reader.ids.ResourceIds;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import jp.booksmart.bookers.Device;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StoreServer;

/** The reader's sync of bookmarks and position with the stand-in store: on pause and from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ViewerSyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by register, so it stays null in a test that never registers; stop checks for that.
     */
    private StoreServer server;

    @After
    public void stop() throws Exception {
        // Runs after every test, pass or fail: the viewer session is closed first, then the
        // server, if one was started.
        ViewerSession.close();
        if (server != null) {
            server.stop();
        }
    }

    /** This device registered as u1, as the registration screen does. */
    private void register() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Device.setUp(context);
        AppStrings.setContext(context);
        ContentPaths.setContext(context);
        DeviceInfo.getInstance().init(context);
        // Clears the settings singleton and releases the cipher lock so each test starts from the
        // same state.
        Settings2.getInstance().clear();
        CipherUtils.releaseLock();
        server = StoreServer.start(tmp.newFolder("store"));
        // The registration URL comes from a string resource of the context set up above, and the
        // call must return 0.
        assertEquals(0, ServerApi.registerUser(context.getString(AppConstants.h_url_app_regist), "u1", "ticket-1", "check-1"));
    }

    @Test
    public void aBookmarkLeavesOnPauseAndComesBackFromTheToolbar() throws Exception {
        register();
        // Saved before the viewer opens, so the session starts with auto sync on and its pause
        // sends the bookmark.
        Settings2.getInstance().setAutoSync(ToggleState.ON);
        Settings2.getInstance().save();
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        // Without this extra the sync item is hidden, as the second test checks.
        session.launch.putExtra("noSync", false);
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_bookmark);
        session.controller.pause();
        // The pause's sync runs as a serial task: one queued after it runs once it is done.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        ViewerSession.until("the pause's sync sent", () -> sent.getCount() == 0);
        // Ends this activity so the next open builds a fresh viewer.
        session.controller.stop().destroy();

        // The same user on a device that has never seen the book's bookmarks.
        RuntimeEnvironment.getApplication().deleteDatabase("MBJDb");
        session.open();
        // With MBJDb gone, the reopened viewer has no local bookmark, so the icon starts hidden.
        assertEquals(View.GONE, session.viewer.bookmarkIcon.getVisibility());
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_sync);
        // Polls until the sync view shows exactly one text, "Sync finished"; only then can the
        // bookmark have come back from the server.
        ViewerSession.until("the sync finished", () -> List.of("Sync finished").equals(ViewerSession.texts(session.viewer.syncView)));
        assertEquals(View.VISIBLE, session.viewer.bookmarkIcon.getVisibility());
    }

    @Test
    public void noSyncTakesTheSyncOffTheToolbar() throws Exception {
        // No register call and no server here: only the toolbar's menu is checked.
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        Toolbar toolbar = session.viewer.findViewById(ResourceIds.v_dnpiv_toolbar);
        assertFalse(toolbar.getMenu().findItem(ResourceIds.v_dnpiv_toolbar_menu_01_sync).isVisible());
    }
}
