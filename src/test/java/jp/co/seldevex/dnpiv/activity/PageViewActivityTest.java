/*
 * Starts PageViewActivity with the extras from launcherIntent on a three-page book made in
 * makeBook, then waits for it to open, turn, close or refuse. The engine is swapped by reflection
 * on DifViewerManager's static _v2Instance field. passAuthentication wraps a DfepubDifViewerV2 in
 * a dynamic proxy that answers 0 to mutualAuthentication and forwards every other call. One test
 * wraps that proxy again to hold getTotalPageCount on a latch. restoreEngine sets the field to
 * null after each test, so the next test starts from an engine it sets itself or from none.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import app.book.font.BookIndexParser;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import jp.co.seldevex.typesetting.bridgedifference.depub.DfepubDifViewerV2;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader screen started with the launcher's extras on a made book, through the real download
 * manager: open and show the first page (job 1), save the position on exit and restore it (job 8),
 * reopen on a jump's page; the version check and the authentication stay in force.
 */
@RunWith(RobolectricTestRunner.class)
public class PageViewActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in makeBook before each test, and reused by launcherIntent as the content path.
     */
    private File book;

    @Before
    public void makeBook() throws Exception {
        // Three pages of 200 x 300, the three pages counted in totalPageCount below.
        book = TestBook.make(tmp.newFolder("book"), new int[] {200, 300}, new int[] {200, 300},
                new int[] {200, 300});
        // The annotation store (position, bookmarks) lives in the index the download writes.
        assertEquals(0, new BookIndexParser(book.getPath()).verifyIndex("<book><common><bookId>b1</bookId>"
                + "<bookTitle>Made</bookTitle></common><contents><userId>u1</userId><format>DIVF2</format>"
                + "<freesheet>false</freesheet></contents></book>"));
    }

    @After
    public void restoreEngine() throws Exception {
        // The field is static, so leaving a proxy in it would carry one test's engine, and any
        // latch, into the next test.
        setEngine(null);
    }

    /** As PageViewLauncher fills it for a book on disk. */
    private Intent launcherIntent() {
        Intent intent = new Intent();
        intent.putExtra("contentPath", book.getPath());
        intent.putExtra("contentTitle", "Made");
        intent.putExtra("contentAuthor", "A. Writer");
        intent.putExtra("viewerFormat", "DIVF2");
        intent.putExtra("bookId", "b1");
        intent.putExtra("userId", "u1");
        // The extras are put with the types shown (Integer, String, Boolean), because Intent's
        // typed getters return their default for an extra of another type.
        intent.putExtra("sampleFlag", Integer.valueOf(0));
        intent.putExtra("previewMode", "0");
        intent.putExtra("saveMemory", Integer.valueOf(1));
        intent.putExtra("noSync", Boolean.TRUE);
        return intent;
    }

    /** The engine with the mutual authentication passed: tests begin behind that check. */
    public static void passAuthentication() throws Exception {
        IDifViewer engine = new DfepubDifViewerV2();
        // The proxy implements only IDifViewer, so the viewer must reach the engine through that
        // interface for the swap to take effect.
        setEngine((IDifViewer) Proxy.newProxyInstance(IDifViewer.class.getClassLoader(),
                new Class<?>[] {IDifViewer.class}, (proxy, method, args) -> {
                    // The call is matched by name alone, so every overload of mutualAuthentication
                    // answers 0.
                    if (method.getName().equals("mutualAuthentication")) {
                        return 0;
                    }
                    try {
                        return method.invoke(engine, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Unwrapping rethrows the engine's own exception, so the viewer sees the
                        // same failure the unwrapped engine would raise.
                        throw e.getCause();
                    }
                }));
    }

    public static void setEngine(IDifViewer engine) throws Exception {
        Field field = DifViewerManager.class.getDeclaredField("_v2Instance");
        field.setAccessible(true);
        // set(null, ...) works only on a static field; the value is read back by
        // DifViewerManager.getV2Instance later in this class.
        field.set(null, engine);
    }

    private static void press(Activity activity, int keyCode) {
        // A down and an up are sent, as a real key press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void opensOnTheFirstPageAndComesBackWhereItWasLeft() throws Exception {
        passAuthentication();
        ActivityController<PageViewActivity> first = Robolectric.buildActivity(PageViewActivity.class, launcherIntent());
        // setup takes the activity through create, start and resume; the page then arrives only
        // later, from the background open.
        PageViewActivity viewer = first.setup().get();
        // The book opens on the download task's background thread.
        ViewerSession.until("the first page", viewer, () -> ViewerSession.shown(viewer));
        assertEquals(3, viewer.totalPageCount);
        // The title the book's metadata gives: the stand-in names a book without book.xml after
        // its folder.
        assertEquals("book", viewer.toolbar.getTitle().toString());
        assertEquals(View.GONE, viewer.splashView.getVisibility());
        assertEquals("00000001", viewer.viewPager.getCurrentPageItem().getOffsetForBind());

        // The book is bound on the right (no book.xml says otherwise), so the next page is to
        // the left.
        press(viewer, KeyEvent.KEYCODE_DPAD_LEFT);
        // From page 1 the next view is the spread of pages 2 and 3, bound under offset 00000002.
        ViewerSession.until("the spread of pages 2 and 3", viewer, () -> ViewerSession.shown(viewer)
                && "00000002".equals(viewer.viewPager.getCurrentPageItem().getOffsetForBind()));
        press(viewer, KeyEvent.KEYCODE_BACK);
        ViewerSession.until("the reader closed", viewer::isFinishing);
        // 4325376 is the viewer's code for a normal close.
        assertEquals(4325376, shadowOf(viewer).getResultCode());
        // The rest of the lifecycle runs here, so the first screen is gone before the second one
        // opens.
        first.pause().stop().destroy();

        PageViewActivity again = Robolectric.buildActivity(PageViewActivity.class, launcherIntent()).setup().get();
        ViewerSession.until("the page left", again, () -> ViewerSession.shown(again));
        // The second screen gets the same intent with no offset, so this page can come only from
        // the position saved on exit.
        assertEquals("00000002", again.viewPager.getCurrentPageItem().getOffsetForBind());
    }

    @Test
    public void reopensOnThePageAJumpGaveEvenIfTheBookOpensLate() throws Exception {
        passAuthentication();
        // A jump from the contents or a bookmark leaves its page in the intent.
        Intent jump = launcherIntent().putExtra("offset", "00000003");
        ActivityController<PageViewActivity> first = Robolectric.buildActivity(PageViewActivity.class, jump).setup();
        ViewerSession.until("the page jumped to", first.get(), () -> ViewerSession.shown(first.get())
                && "00000003".equals(ViewerSession.offset(first.get())));
        press(first.get(), KeyEvent.KEYCODE_BACK);
        ViewerSession.until("the reader closed", first.get()::isFinishing);
        // The first screen closed on 00000003, and the reopen below asks for 00000002, so the
        // saved position and the jump point to different pages.
        first.pause().stop().destroy();

        // Reopened the same way while the book is slow to open: the resume's restore (200 ms)
        // comes before the pages are set up.
        CountDownLatch opening = new CountDownLatch(1);
        // This is the authentication proxy that passAuthentication set, now wrapped once more.
        IDifViewer engine = DifViewerManager.getV2Instance();
        setEngine((IDifViewer) Proxy.newProxyInstance(IDifViewer.class.getClassLoader(),
                new Class<?>[] {IDifViewer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getTotalPageCount")) {
                        // Only getTotalPageCount waits; every other call goes straight through.
                        opening.await();
                    }
                    try {
                        return method.invoke(engine, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        PageViewActivity again = Robolectric.buildActivity(PageViewActivity.class,
                launcherIntent().putExtra("offset", "00000002")).setup().get();
        // One second of main-looper time runs the 200 ms restore while the page count is still
        // held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        opening.countDown();
        // The wait also ends if the reader closes, so that case fails on the assertion below
        // instead of running out of time.
        ViewerSession.until("the page jumped to", again, () -> again.isFinishing() || ViewerSession.shown(again)
                && "00000002".equals(ViewerSession.offset(again)));
        assertFalse(again.isFinishing());
        assertEquals(3, again.totalPageCount);
    }

    @Test
    public void aBookWhoseMetadataNamesNoBackgroundColourOpens() throws Exception {
        passAuthentication();
        // This book.xml gives a title but no backgroundColor.
        TestBook.write(book, "book.xml", "<bookMeta><body><title>Plain</title></body></bookMeta>");
        PageViewActivity viewer = Robolectric.buildActivity(PageViewActivity.class, launcherIntent()).setup().get();
        ViewerSession.until("the first page", viewer, () -> ViewerSession.shown(viewer));
        assertEquals("Plain", viewer.toolbar.getTitle().toString());
    }

    @Test
    public void aBookForANewerViewerIsNotOpened() throws Exception {
        passAuthentication();
        // The major version 9 is one this viewer refuses, as the close with errorMessage below
        // shows.
        TestBook.write(book, "book.xml", "<bookMeta><body><title>New</title><version><major>9</major></version>"
                + "</body></bookMeta>");
        PageViewActivity viewer = Robolectric.buildActivity(PageViewActivity.class, launcherIntent()).setup().get();
        ViewerSession.until("the reader closed", viewer::isFinishing);
        assertTrue(shadowOf(viewer).getResultIntent().hasExtra("errorMessage"));
    }

    @Test
    public void withoutAKeyTheAuthenticationRefusesTheBook() throws Exception {
        // passAuthentication is not called, so mutualAuthentication is not answered with 0.
        PageViewActivity viewer = Robolectric.buildActivity(PageViewActivity.class, launcherIntent()).setup().get();
        ViewerSession.until("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // No pages are counted once the check refuses the book.
        assertEquals(0, viewer.totalPageCount);
        Dialog alert = ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.endsWith("(40430001)"));
        // The reader stays open behind the refusal dialog rather than finishing.
        assertFalse(viewer.isFinishing());
    }
}
