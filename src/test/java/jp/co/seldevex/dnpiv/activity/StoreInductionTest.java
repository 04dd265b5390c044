/*
 * Tests the store page offered at the end of a sample, and the book's message dialog that stops
 * once turned off. sample() writes two books of one series into a folder served by StoreServer. It
 * then prepares a session whose launch extras mark it a sample, point the store URL at loopback
 * and name b2 as the continuation. The tests check several things. The cart item shows the store
 * view, and its continuation button finishes the reader with b2 in the result. Turning past the
 * last page shows a toast when the store has no entry or cannot be reached. The message stays away
 * once its checkbox is ticked.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import app.reader.ids.ResourceIds;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StoreServer;

/**
 * The store page after a sample, against the stand-in store (or with nothing for the book, or no
 * store at all), and the book's one-time message.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreInductionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by sample(), and set back to null by a test that stops it itself, so stop() does not
     * stop it twice.
     */
    private StoreServer server;

    @After
    public void stop() throws Exception {
        ViewerSession.close();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each book gets a book.properties with its title, format, series s1 and its place in the
     * series taken from the id's digit: "b1" gives 1, "b2" gives 2.
     */
    private ViewerSession sample() throws Exception {
        File store = tmp.newFolder("store");
        for (String id : new String[] {"b1", "b2"}) {
            File dir = new File(store, "books/" + id);
            dir.mkdirs();
            Files.write(new File(dir, "book.properties").toPath(), ("title=Made " + id + "\nformat=DIVF2\nseriesId=s1\n"
                    + "indexOfSeries=" + id.substring(1) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        server = StoreServer.start(store);
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.launch.putExtra("storeInductionUrl", "http://127.0.0.1:18080/store_induction");
        // Replaces the sampleFlag 0 the session's constructor put, making this a sample.
        session.launch.putExtra("sampleFlag", Integer.valueOf(1));
        session.launch.putExtra("continuationId", "b2");
        session.launch.putExtra("settingUserId", "u1");
        return session;
    }

    @Test
    public void aSampleOffersTheBookAndHandsTheContinuationToTheCaller() throws Exception {
        ViewerSession session = sample();
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_cart);
        View store = session.viewer.findViewById(ResourceIds.v_dnpiv_store_induction_view);
        assertEquals(View.VISIBLE, store.getVisibility());
        WebView web = store.findViewById(ResourceIds.v_dnpiv_store_induction_web_view);
        ViewerSession.until("the store's page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && List.of("Continuation", "Bookshelf", "Back").equals(ViewerSession.texts(store)));
        // The store's page reaches the web view as data with a base URL, not as a loaded address.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Buy the full book"));
        // Continuation finishes the reader and hands b2 back in its result intent.
        store.findViewById(ResourceIds.v_dnpiv_store_induction_continuation_view).performClick();
        ViewerSession.until("the reader closed", session.viewer::isFinishing);
        assertEquals("b2", shadowOf(session.viewer).getResultIntent().getStringExtra("continuationId"));
    }

    @Test
    public void withNoPageForTheBookOrNoStoreTheSampleEndSaysSo() throws Exception {
        ViewerSession session = sample();
        // The store at a loopback port that nothing holds once the stand-in stops.
        int port;
        // Port 0 lets the system pick a free port; the socket closes at the end of the block, so
        // nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        session.launch.putExtra("storeInductionUrl", "http://127.0.0.1:" + port + "/store_induction");
        // The store does not know the book: it answers 404.
        File known = new File(tmp.getRoot(), "store/books/b1");
        // The file goes first because a directory is deleted only once it is empty; both must
        // succeed.
        assertTrue(new File(known, "book.properties").delete() && known.delete());
        // Bound on the left: the next page is to the right, and past the last one the store.
        TestBook.write(session.book, "book.xml", "<bookMeta><body><title>Made</title><bindPosition><value>2</value>"
                + "</bindPosition><backgroundColor>#FFFFFF</backgroundColor></body></bookMeta>");
        session.open();
        // Page 4 is the last of the four pages, so the next turn goes past the end.
        session.goTo("00000004");
        session.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Frames are drawn while waiting so the turn's scroll can finish.
        ViewerSession.until("the message", session.viewer, () -> ShadowToast.shownToastCount() == 1);
        assertEquals("This is the end of the sample. The store page could not be loaded.",
                ShadowToast.getTextOfLatestToast());

        // With the server down, even the loopback store from sample() is unreachable.
        server.stop();
        server = null;
        session.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // A second toast shows the message comes on each turn past the end, not once.
        ViewerSession.until("the message again", session.viewer, () -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void theBooksMessageShowsUntilItIsTurnedOff() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        // The message is escaped inside the XML, so the web view must get the decoded "<p>Read
        // me</p>".
        TestBook.write(session.book, "book.xml", "<bookMeta><body><title>Made</title><message>&lt;p&gt;Read me&lt;/p&gt;</message>"
                + "<backgroundColor>#FFFFFF</backgroundColor></body></bookMeta>");
        session.open();
        ViewerSession.until("the book's message", () -> messageShown() != null);
        Dialog message = messageShown();
        assertEquals("<p>Read me</p>", shadowOf((WebView) message.findViewById(ResourceIds.v_dnpiv_display_message_web_view))
                .getLastLoadDataWithBaseURL().data);
        // Ticks the checkbox and then presses the button, turning the message off.
        message.findViewById(ResourceIds.v_dnpiv_display_message_checkbox).performClick();
        message.findViewById(ResourceIds.v_dnpiv_display_message_button).performClick();
        // Ends the first reader fully before a second one opens with the same launch extras.
        session.controller.pause().stop().destroy();

        session.open();
        assertNull(messageShown());
    }

    /**
     * Finds a dialog that still shows and holds the message checkbox; null when none does.
     */
    private static Dialog messageShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(ResourceIds.v_dnpiv_display_message_checkbox) != null) {
                return dialog;
            }
        }
        return null;
    }
}
