/*
 * Robolectric tests that build books in a temporary folder, open them through the launcher's
 * intent and drive LunaViewer with synthetic taps, swipes, keys and trackball moves, then check
 * the result through DataStore and the draw record of the page bitmaps. open() is the entry point:
 * it launches from a bare Activity, builds the viewer from the captured intent, focuses it unless
 * a dialog is up, and polls waitLoad until loading is handed back. Screens the viewer starts are
 * built by child() and their results returned with back(). Both child() and started() take the
 * next intent off one shared queue, so each call must follow the action that started that screen.
 * DataStore is reached through static calls, so its state is shared and released after each test.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import app.reader.ids.ResourceIds;
import app.viewer.launch.LunaViewerLauncher;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import jp.co.gartevex.ttt.core7.ns.Books;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The viewer's jobs on books made here (newer-format T700 and legacy), started with the launcher's intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CopyingBitmapShadow.class, jp.booksmart.bookers.RealTabHost.Activity.class,
        jp.booksmart.bookers.RealTabHost.Host.class, jp.booksmart.bookers.RealTabHost.Spec.class})
public class LunaViewerTest {
    // The rule gives each test a new root folder, so several tests can each call newFolder("book")
    // without clashing.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // Runs after every test, pass or fail, because DataStore is static and the next test opens its
    // book through the same static calls.
    @org.junit.After
    public void releaseBook() {
        DataStore.releaseDotbook();
    }

    // 24-bit RGB values without alpha, passed to Books.t700 after the title and shop arguments.
    static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, GRAY = 0x808080;

    /** Opens the folder with LunaViewerLauncher's intent and waits for the book to load. */
    static LunaViewer open(File dir, Map<String, Object> extras) throws Exception {
        // Sends Android log output to standard output so the viewer's logging shows in the test
        // run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // A bare Activity acts as the shelf: the launcher needs an activity to start the viewer
        // from, and that activity's shadow records the intent it starts.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // Any return value other than 0 fails the test here, before any started intent is looked
        // for.
        assertEquals(0L, new LunaViewerLauncher().launch(shelf, 4, dir.getPath(), extras));
        // The launcher starts the viewer for a result, so the intent is read from the for-result
        // queue; the viewer therefore gets exactly the extras the launcher set.
        Intent intent = shadowOf(shelf).getNextStartedActivityForResult().intent;
        // setup() drives create, start, resume and makes the activity visible.
        ActivityController<LunaViewer> c = Robolectric.buildActivity(LunaViewer.class, intent).setup();
        // a dialog shown at the start keeps the focus
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            // Otherwise the viewer is given window focus, as a shown window would get it.
            c.windowFocusChanged(true);
        }
        // Loading continues after setup, so waitLoad must finish before any test reads page counts
        // or drawn pages from DataStore.
        waitLoad();
        // Drops activities started while opening, so later child() and started() calls see only
        // what the test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return c.get();
    }

    /** Opens the folder as the shelf does, which always hands over some extras. */
    static LunaViewer open(File dir) throws Exception {
        // This overload still passes a one-entry map, so the viewer always receives a non-empty
        // extras set.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("noSync", Boolean.FALSE);
        return open(dir, extras);
    }

    // Runs the tasks due on the paused main looper without moving its clock; delayed tasks wait
    // for an idleFor call.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Down and event time are both now and meta state is 0; idling after each event lets the
    // handlers of one event run before the next arrives.
    static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    // After the up event, the looper clock moves on 500 ms so tasks the viewer posts with a delay
    // up to that time have run before the caller checks the page.
    static void tap(Activity a, float x, float y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // All points lie at y 200 with one move halfway. For example, swipe(v, 100, 250) sends down at
    // x 100, a move at 175 and up at 250: a drag to the right.
    static void swipe(Activity a, float x0, float x1) {
        touch(a, MotionEvent.ACTION_DOWN, x0, 200);
        touch(a, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 200);
        touch(a, MotionEvent.ACTION_UP, x1, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // Down and up carry the same time and repeat count 0; the 600 ms idle afterwards lets delayed
    // work from the key run.
    static void key(Activity a, int code) {
        long t = SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Waits until the viewer's load (or a reload started from a setting) has been handed back. */
    static void waitLoad() throws Exception {
        // A 20-second wall-clock limit; the loop does not fail on timeout, so the test's following
        // assertions show it instead.
        long end = System.currentTimeMillis() + 20000;
        // The do-while idles the looper at least once even when no load is running. Each pass
        // sleeps 20 ms of real time so a loader thread can progress while the looper is paused.
        do {
            idle();
            Thread.sleep(20);
        } while ((DataStore.isThreadStart() || InstanceBridge.viewerinst.progressThread != null)
                && System.currentTimeMillis() < end);
        // A last idle delivers whatever the loader posted to the main thread as it finished.
        idle();
    }

    /** Width of the page image drawn on the current view: the pages are 60 + page index wide. */
    static int shownPage(LunaViewer v) {
        // The shadow bitmap records each drawing call in its description; the bitmap for the
        // current view is found by that view's position.
        String drawn = shadowOf(DataStore.drawBitmaps[v.findViewPos(v.currentView.getId())]).getDescription();
        // Matches each recorded source rectangle that starts at 0,0 and is 80 high, capturing its
        // width.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Rect\\(0, 0 - (\\d+), 80\\)").matcher(drawn);
        int page = -1;
        // The last match wins, so the most recent page drawn gives the answer. For example, a last
        // match of "Rect(0, 0 - 62, 80)" gives 62 - 60 = 2; with no match the result stays -1.
        while (m.find()) {
            page = Integer.parseInt(m.group(1)) - 60;
        }
        return page;
    }

    /** The activity the viewer started last, created and focused. */
    static <T extends Activity> T child(Class<T> type) {
        // Removes the next started activity from the application's queue; the class-name check
        // makes a wrong screen fail here and not later.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        // Like open(), the screen gets window focus, and the idle runs what it posted while being
        // created and focused.
        c.windowFocusChanged(true);
        idle();
        return c.get();
    }

    /** Hands a finished child's result to the viewer. */
    static void back(LunaViewer v, Activity child, int requestCode) {
        // A child that has not finished may not have set its result yet, so the check comes first.
        assertTrue(child.isFinishing());
        // receiveResult finds the request code the viewer used by matching the child's intent
        // against the activities started for a result, and calls the viewer's onActivityResult
        // with it.
        shadowOf(v).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Opens the main menu with a tap in the middle of the page. */
    static TTTMainMenu mainMenu(LunaViewer v) {
        // The middle of the page at (160, 200) opens the menu, while the edges at x 10 and 310
        // turn pages in the other tests.
        tap(v, 160, 200);
        return child(TTTMainMenu.class);
    }

    /** Chooses an item of the main menu's toolbar and returns to the viewer. */
    static void menuItem(LunaViewer v, int itemId) {
        // performIdentifierAction runs the toolbar item's handler as a click would; the menu must
        // then be finishing, which back() asserts.
        TTTMainMenu menu = mainMenu(v);
        ((androidx.appcompat.widget.Toolbar) menu.findViewById(ResourceIds.vj_ll_main_menu_toolbar))
                .getMenu().performIdentifierAction(itemId, 0);
        back(v, menu, 4);
    }

    static TextView text(Activity a, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException on use if the id is not found.
        return (TextView) a.findViewById(id);
    }

    @Test
    public void job1_opensBookFolderWithItsContentInfo() throws Exception {
        // Only the title is given, so the author and publisher checked below come from Books.t700
        // itself.
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), "Title One", null, RED, GREEN, BLUE));
        assertEquals(LunaViewer.ERR_NONE, LunaViewer.VIEWER_RESULT_CODE);
        assertEquals(3, DataStore.getMaxPage());
        assertEquals(0, shownPage(v));
        // Book details are two screens deep: information, then book info.
        menuItem(v, ResourceIds.vj_tb_main_menu_information);
        TTTInfo info = child(TTTInfo.class);
        info.onBookInfoClicked(null);
        TTTBookInfo book = child(TTTBookInfo.class);
        assertEquals("Title One", text(book, ResourceIds.vj_tv_book_info_content_title).getText().toString());
        assertEquals("An Author", text(book, ResourceIds.vj_tv_book_info_author).getText().toString());
        assertEquals("A Publisher", text(book, ResourceIds.vj_tv_book_info_publisher).getText().toString());
    }

    @Test
    public void job2_turnsPagesZoomsAndScrolls() throws Exception {
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE, GRAY));
        // vertical books read right to left: the left edge goes forward
        assertTrue(DataStore.isNextL2R());
        // The book reads right to left, so a tap at the left edge moves forward from page 0 to
        // page 1.
        tap(v, 10, 200);
        assertEquals(1, shownPage(v));
        // A drag to the right also goes forward (1 to 2); the drag back to the left returns to 1,
        // and the left arrow key goes forward to 2 again.
        swipe(v, 100, 250);
        assertEquals(2, DataStore.getCurrentPage());
        swipe(v, 250, 100);
        assertEquals(1, DataStore.getCurrentPage());
        key(v, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, DataStore.getCurrentPage());
        long t = SystemClock.uptimeMillis();
        // A trackball move of 0.5 on x moves one page forward, from 2 to 3.
        MotionEvent ball = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0.5f, 0, 0);
        ball.setSource(InputDevice.SOURCE_TRACKBALL);
        v.dispatchTrackballEvent(ball);
        idle();
        assertEquals(3, shownPage(v));
        // Page 3 is the last of the four pages, so going forward again leaves it unchanged.
        tap(v, 10, 200);
        assertEquals(3, DataStore.getCurrentPage());
        // zoom in on the centre key, scroll, zoom out
        key(v, KeyEvent.KEYCODE_DPAD_CENTER);
        // The centre key zooms to a ratio of 3.0; while zoomed, the right arrow key scrolls the
        // page and does not turn it, so the page stays 3.
        assertTrue(v.zoom);
        assertEquals(3.0f, v.curRatio, 0);
        key(v, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, DataStore.getCurrentPage());
        key(v, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(v.zoom);
    }

    @Test
    public void job3_jumpsBySliderContentsPageListAndHistory() throws Exception {
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE, GRAY));
        TTTMainMenu menu = mainMenu(v);
        // Four pages give a bar from 0 to 3, one step per page.
        assertEquals(3, menu.sbSeekPage.getMax());
        MainMenuSeekBarListener slider = new MainMenuSeekBarListener(menu);
        // the bar runs right to left for a right-to-left book: progress 1 is page 3 - 1
        slider.onProgressChanged(menu.sbSeekPage, 1, true);
        // The jump happens when tracking stops, not while the progress changes.
        slider.onStopTrackingTouch(menu.sbSeekPage);
        assertEquals(2, shownPage(v));
        // Page index 2 is shown one-based, out of 4 pages.
        assertEquals("3/4", menu.tvIndicator.getText().toString());
        // A touch on the menu screen, after which the menu must be finishing for back() to pass.
        touch(menu, MotionEvent.ACTION_DOWN, 160, 235);
        back(v, menu, 4);
        // Going back in history returns to page 0, where the book opened before the slider jump.
        menuItem(v, ResourceIds.vj_tb_main_menu_goback_history);
        assertEquals(0, shownPage(v));
        // Moves to page 1 first, so the jump to the contents page has a visible effect.
        tap(v, 10, 200);
        // a newer-format book's contents page is its first page
        menuItem(v, ResourceIds.vj_tb_main_menu_contents_page);
        assertEquals(0, DataStore.getCurrentPage());
        menuItem(v, ResourceIds.vj_tb_main_menu_contents_list_comic);
        TTTTabList list = child(TTTTabList.class);
        // The list screen for this book has three tabs.
        assertEquals(3, list.getTabWidget().getTabCount());
    }

    @Test
    public void job5_addsListsJumpsToAndRemovesBookmarks() throws Exception {
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE));
        // The bookmark is added on page 1, not on the page the book opened at.
        tap(v, 10, 200);
        TTTMainMenu menu = mainMenu(v);
        menu.onBookmarkClicked(null);
        assertEquals(1, v.bookmarkContainer.size());
        assertEquals(1, v.getCurrentPageBookmarks().length);
        menu.finish();
        back(v, menu, 4);
        // The right edge goes backward in this book, to page 0, which has no bookmark.
        tap(v, 310, 200);
        assertEquals(0, v.getCurrentPageBookmarks().length);
        menuItem(v, ResourceIds.vj_tb_main_menu_contents_list_comic);
        TTTTabList list = child(TTTTabList.class);
        // Tab 1 holds the bookmarks; its first row is item holder 001, and its indicator shows
        // page index 1 one-based as 2.
        list.getTabHost().setCurrentTab(1);
        android.view.View row = list.findViewById(ResourceIds.vj_ll_tab_content_item_holder001);
        assertEquals("2" + list.getString(app.reader.ids.StringRes.vj_tab_item_word_page),
                text(list, ResourceIds.vj_tv_tab_content_item_indicator_string).getText().toString());
        row.performClick();
        // Clicking the row jumps there and finishes the list, so page 1 is shown again afterwards.
        back(v, list, 9);
        assertEquals(1, shownPage(v));
        // The bookmark item on a page that has one removes it, leaving none.
        menuItem(v, ResourceIds.vj_tb_main_menu_bookmark);
        assertEquals(0, v.bookmarkContainer.size());
    }

    @Test
    public void job5_theFirstBookmarkOfABookIsRed() throws Exception {
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE));
        TTTMainMenu menu = mainMenu(v);
        menu.onBookmarkClicked(null);
        assertEquals(1, v.bookmarkContainer.size());
        // The first bookmark's colour is the red entry of the icon colour table.
        assertEquals(TTTBookmark.ICON_COLORS[TTTBookmark.ICON_COLOR_ID_RED], v.bookmarkContainer.get(0).getIconColor());
    }

    @Test
    public void job7_syncsAndMarksAsRead() throws Exception {
        // the stand-in store server, and this device registered as the books' user u1
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Device, strings and device info are set up with the application context before the
        // server call, which reads settings through them.
        jp.booksmart.bookers.Device.setUp(ctx);
        app.common.AppStrings.setContext(ctx);
        app.common.DeviceInfo.getInstance().init(ctx);
        stubserver.StoreServer server = stubserver.StoreServer.start(tmp.newFolder("store"));
        try {
            // The user is registered against the started server before the viewer opens, and
            // registration must return 0.
            assertEquals(0, jp.co.seldevex.eps.ebook_app.service.ServerApi.registerUser(
                    ctx.getString(app.resource.AppConstants.h_url_app_regist), "u1", "ticket-1", "check-1"));
            syncs();
        } finally {
            server.stop();
        }
    }

    private void syncs() throws Exception {
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE));
        // Sync runs after moving to page 1, so the viewer holds a read position past the start.
        tap(v, 10, 200);
        menuItem(v, ResourceIds.vj_tb_main_menu_sync);
        String processing = v.getString(app.reader.ids.StringRes.vj_sync_bar_message_processing);
        // Polls for up to 10 seconds of wall-clock time while the bar still shows the processing
        // message, moving the looper on 100 ms and sleeping so the sync thread can progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && processing.equals(text(v, ResourceIds.vj_tv_sync_bar_message).getText().toString()); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(v.getString(app.reader.ids.StringRes.vj_sync_bar_message_finished),
                text(v, ResourceIds.vj_tv_sync_bar_message).getText().toString());
        assertEquals("0000000000000001" + "0000000000000000", v.sync.getBookRead().getModified());
    }

    @Test
    public void job8_changesSettingsAndShowsInfoScreens() throws Exception {
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE));
        TTTMainMenu menu = mainMenu(v);
        // Leaving the menu with the display code makes the viewer start the display settings
        // screen, which child() picks up after back().
        menu.exitMainMenu(TTTMainMenu.RETURN_CODE_DISPLAY);
        back(v, menu, 4);
        TTTDisplaySetting display = child(TTTDisplaySetting.class);
        // This setting lays the text out again, so waitLoad has to finish before the next setting
        // is changed.
        display.onMojigumiYokoClicked(null);
        // the screen direction answers once the text is laid out again
        waitLoad();
        display.onDeviceDirectionYokoClicked(null);
        // The direction setting asks the viewer's window for landscape orientation.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
        display.finish();
        back(v, display, 5);
        waitLoad();
        // After these settings the book no longer reads right to left, so the right edge at x 310
        // moves forward from page 0 to 1.
        assertFalse(DataStore.isNextL2R());
        tap(v, 310, 200);
        assertEquals(1, shownPage(v));
        menu = mainMenu(v);
        menu.exitMainMenu(TTTMainMenu.RETURN_CODE_FONT);
        back(v, menu, 4);
        TTTFontSetting font = child(TTTFontSetting.class);
        SeekBar size = (SeekBar) font.findViewById(ResourceIds.vj_sb_font_setting_font_size);
        FontScaleSeekListener sizes = new FontScaleSeekListener(font);
        // Progress is 15 divided by the screen's step in integer division; the font size asserted
        // after the relayout is 2.5.
        sizes.onProgressChanged(size, 15 / font.step, true);
        sizes.onStopTrackingTouch(size);
        waitLoad();
        assertEquals(2.5f, DataStore.getFontSize(), 0.01);
        menuItem(v, ResourceIds.vj_tb_main_menu_information);
        TTTInfo info = child(TTTInfo.class);
        info.onBrightnessClicked(null);
        VisualSetting brightness = child(VisualSetting.class);
        SeekBar level = (SeekBar) brightness.findViewById(ResourceIds.vj_seekbar_brightness);
        // A progress of 30 gives a window brightness of 0.3.
        new BrightnessSeekListener(brightness).onProgressChanged(level, 30, true);
        assertEquals(0.3f, v.getWindow().getAttributes().screenBrightness, 0.001);
        // The information screen stays usable after the brightness screen opens, so the help
        // screen is started from it as well.
        info.onHowToUseClicked(null);
        TTTHowToUse help = child(TTTHowToUse.class);
        assertEquals("file:///android_asset/Comic_Viewer/index.html", shadowOf((android.webkit.WebView) help.findViewById(ResourceIds.vj_wv_how_to_use)).getLastLoadedUrl());
    }

    @Test
    public void job8_theHelpScreenShowsTheBundledHelpPage() throws Exception {
        HelpView help = Robolectric.buildActivity(HelpView.class).setup().get();
        // The expected page depends on DataStore.comicmode, which is static and holds whatever the
        // test run last left in it.
        assertEquals(DataStore.comicmode ? "file:///android_asset/Comic_Viewer/index.html"
                : "file:///android_asset/Text_Viewer/index.html",
                shadowOf((android.webkit.WebView) help.findViewById(ResourceIds.vj_wv_how_to_use)).getLastLoadedUrl());
    }

    @Test
    public void job9_exitSavesReadStateAndReturnsTheResult() throws Exception {
        // The folder is kept so the same book can be reopened at the end.
        File dir = Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE);
        LunaViewer v = open(dir);
        tap(v, 10, 200);
        // Two forward taps reach page 2, the position that must survive closing.
        tap(v, 10, 200);
        TTTMainMenu menu = mainMenu(v);
        menu.findViewById(ResourceIds.vj_bt_main_menu_return_shelf).performClick();
        back(v, menu, 4);
        assertTrue(v.isFinishing());
        // The return-to-shelf button finishes the viewer with ERR_NONE as its result.
        assertEquals(LunaViewer.ERR_NONE, shadowOf(v).getResultCode());
        assertNull(DataStore.notbook);
        v = open(dir);
        // Reopening shows page 2, so the read position was saved when the viewer closed.
        assertEquals(2, shownPage(v));
    }

    @Test
    public void refusesBooksForOtherShopsAndFoldersWithoutBook() throws Exception {
        Map<String, Object> extras = new HashMap<>();
        // The shelf's shop differs from the book's shop S1, so the viewer shows the deny dialog
        // and its positive button finishes the viewer.
        extras.put("shopID", "S2");
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, "S1", RED), extras);
        AlertDialog deny = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(v.getString(jp.booksmart.bookers.R.string.vj_dialog_message_denybook),
                shadowOf(deny).getMessage().toString());
        deny.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(v.isFinishing());
        // A folder with no book gives ERR_INVALID_FILE_FORMAT as the result code.
        v = open(tmp.newFolder("empty"));
        assertEquals(LunaViewer.ERR_INVALID_FILE_FORMAT, shadowOf(v).getResultCode());
    }

    @Test
    public void refusesALegacyBookWhoseTextNeedsAMasterKey() throws Exception {
        File dir = tmp.newFolder("locked");
        Books.legacy(new File(dir, "book.book"), "<html><t-time><body>Secret</body></html>", 1, 1, null);
        // the key the shelf hands over for a text book
        app.common.AppStrings.setContext(RuntimeEnvironment.getApplication());
        Map<String, Object> extras = new HashMap<>();
        // The master key from AppStrings is handed over, and the viewer still finishes with
        // ERR_INCORRECT_CP_MASTER_KEY.
        extras.put("CPMasterKey", app.common.AppStrings.getMasterKeyBook());
        LunaViewer v = open(dir, extras);
        assertTrue(v.isFinishing());
        assertEquals(LunaViewer.ERR_INCORRECT_CP_MASTER_KEY, shadowOf(v).getResultCode());
    }

    /** A legacy book folder: horizontal text in two parts, with links and a contents heading. */
    File legacyBook() throws Exception {
        // A first heading is followed by the same sentence 40 times, enough text for more than one
        // page of part 0.
        StringBuilder body = new StringBuilder("<h1>\u7b2c\u4e00\u7ae0</h1>");
        for (int i = 0; i < 40; i++) {
            body.append("\u543e\u8f29\u306f\u732b\u3067\u3042\u308b\u3002");
        }
        // An in-book link to the anchor "end", a web link and a mail link, then t-part starts part
        // 1 with a second heading and the anchor.
        body.append("<a href=\"#end\">\u7d42\u308f\u308a\u3078</a><a href=\"http://example.com/\">\u30a6\u30a7\u30d6</a>"
                + "<a href=\"mailto:a@example.com\">\u30e1\u30fc\u30eb</a>"
                + "<t-part><h2>\u7b2c\u4e8c\u7ae0</h2>\u540d\u524d\u306f\u307e\u3060\u7121\u3044\u3002<a name=\"end\">\u7d42</a>");
        File dir = tmp.newFolder("legacy");
        Books.legacy(new java.io.File(dir, "book.book"), "<html><t-time><body>" + body + "</body></html>", 0, 0, null);
        // The folder also gets an index document with book id, title, user u1 and format, given to
        // BookIndexParser.verifyIndex.
        new app.book.font.BookIndexParser(dir.getPath()).verifyIndex(
                "<book><common><bookId>l1</bookId><bookTitle>Book</bookTitle></common>"
                + "<contents><userId>u1</userId><format>BOOK</format><freesheet>false</freesheet></contents></book>");
        return dir;
    }

    /** The centre of the i-th character drawn on the page. */
    static android.graphics.Point charAt(int i) {
        jp.co.gartevex.ttt.core7.metalayer.TTTMetaLayer layer = DataStore.currentMetaLayer;
        // Counts only TTTMetaText items; k++ == i compares before incrementing, so i = 0 matches
        // the first text item.
        for (int n = 0, k = 0; n < layer.getNumOfItems(); n++) {
            if (layer.getItem(n) instanceof jp.co.gartevex.ttt.core7.metalayer.TTTMetaText && k++ == i) {
                android.graphics.Rect r = layer.getItem(n).getBounds();
                return new android.graphics.Point(r.centerX(), r.centerY());
            }
        }
        // Null when the page holds fewer text items; callers then fail with a
        // NullPointerException.
        return null;
    }

    /** The centre of the first character c drawn on the page. */
    static android.graphics.Point charOf(char c) {
        jp.co.gartevex.ttt.core7.metalayer.TTTMetaLayer layer = DataStore.currentMetaLayer;
        for (int n = 0; n < layer.getNumOfItems(); n++) {
            if (layer.getItem(n) instanceof jp.co.gartevex.ttt.core7.metalayer.TTTMetaText
                    && ((jp.co.gartevex.ttt.core7.metalayer.TTTMetaText) layer.getItem(n)).getText()[0] == c) {
                android.graphics.Rect r = layer.getItem(n).getBounds();
                return new android.graphics.Point(r.centerX(), r.centerY());
            }
        }
        return null;
    }

    /** A vertical drag below the text drops the selection without turning the page. */
    static void clearSelection(LunaViewer v) {
        // A drag from y 460 up to 400 at the page's centre: vertical and below the text.
        touch(v, MotionEvent.ACTION_DOWN, 160, 460);
        touch(v, MotionEvent.ACTION_MOVE, 160, 420);
        touch(v, MotionEvent.ACTION_UP, 160, 400);
    }

    /** Presses on the i-th character and drags to the j-th: a selection with the quick actions. */
    static void select(LunaViewer v, int i, int j) {
        android.graphics.Point a = charAt(i);
        android.graphics.Point b = charAt(j);
        touch(v, MotionEvent.ACTION_DOWN, a.x, a.y);
        // Holding still for 700 ms before lifting makes it a long press that starts the selection;
        // the up event at the j-th character then ends it, with no move between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(v, MotionEvent.ACTION_UP, b.x, b.y);
    }

    static Intent started() {
        // Takes and removes the next started intent, like child() but without building the
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void job2_textBookPagesAcrossPartsAndRelaysOutForAFontSize() throws Exception {
        Map<String, Object> extras = new HashMap<>();
        // TEXT_UI makes the viewer open this book in text mode, not comic mode.
        extras.put("viewerUi", "TEXT_UI");
        LunaViewer v = open(legacyBook(), extras);
        assertFalse(DataStore.comicmode);
        // horizontal text reads left to right: the right edge goes forward, through the parts
        int pages = DataStore.getMaxPage();
        // As many right-edge taps as part 0 has pages end on page 0 of part 1.
        for (int i = 0; i < pages; i++) {
            tap(v, 310, 200);
        }
        assertEquals(1, DataStore.getCurrentPartIndex());
        assertEquals(0, DataStore.getCurrentPage());
        // A drag to the right goes back across the part boundary to the last page of part 0.
        swipe(v, 100, 250);
        assertEquals(0, DataStore.getCurrentPartIndex());
        assertEquals(pages - 1, DataStore.getCurrentPage());
        // A larger font lays the text out again with more pages than before.
        v.changeFontScale(3.0f);
        waitLoad();
        assertTrue(DataStore.getMaxPage() > pages);
    }

    @Test
    public void job4_followsLinksInTheText() throws Exception {
        LunaViewer v = open(legacyBook());
        // Moves forward one page so the link text is drawn; charOf then finds its first character.
        tap(v, 310, 200);
        android.graphics.Point inside = charOf('\u7d42');
        tap(v, inside.x, inside.y);
        assertEquals(1, DataStore.getCurrentPartIndex());
        // History back returns to part 0 and history forward to part 1 again.
        menuItem(v, ResourceIds.vj_tb_main_menu_goback_history);
        assertEquals(0, DataStore.getCurrentPartIndex());
        menuItem(v, ResourceIds.vj_tb_main_menu_forward_history);
        assertEquals(1, DataStore.getCurrentPartIndex());
        // the contents list leads to the headings
        menuItem(v, ResourceIds.vj_tb_main_menu_contents_list);
        TTTTabList list = child(TTTTabList.class);
        android.view.ViewGroup contents = (android.view.ViewGroup) list.findViewById(ResourceIds.vj_ll_tab_table_of_contents_item_holder);
        // Two headings, one per part, give two contents entries.
        assertEquals(2, contents.getChildCount());
        // The first entry jumps to the first heading, at page 0 of part 0.
        contents.getChildAt(0).findViewById(ResourceIds.vj_ll_tab_content_item_01).performClick();
        back(v, list, 9);
        assertEquals(0, DataStore.getCurrentPartIndex());
        assertEquals(0, DataStore.getCurrentPage());
        // The web and mail links sit on the page after the first heading, so the test moves there
        // first.
        tap(v, 310, 200);
        android.graphics.Point web = charOf('\u30a6');
        tap(v, web.x, web.y);
        Intent browser = started();
        // The web link starts a view intent carrying the link's address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/", browser.getDataString());
        android.graphics.Point mail = charOf('\u30e1');
        tap(v, mail.x, mail.y);
        Intent mailer = started();
        assertEquals(Intent.ACTION_SENDTO, mailer.getAction());
        assertEquals("mailto:a@example.com", mailer.getDataString());
    }

    @Test
    public void job5_marksCommentsListsAndClearsOnATextBook() throws Exception {
        LunaViewer v = open(legacyBook());
        // a selection commented on becomes a marker with its comment
        select(v, 3, 6);
        // A selection shows the quick action bar, whose comment action starts the comment input
        // screen.
        assertTrue(v.quickActionBar.isShowing());
        new QAAddCommentListener(v).onClick(null);
        TTTCommentInput input = child(TTTCommentInput.class);
        ((android.widget.EditText) input.findViewById(ResourceIds.vj_et_comment_input_editor)).setText("a cat");
        input.onCommentSave(null);
        back(v, input, 10);
        assertEquals(1, v.markerContainer.size());
        // The heading drawn first is three characters long, so indices 3 to 6 are the first four
        // characters of the repeated sentence, which becomes the marker string.
        assertEquals("\u543e\u8f29\u306f\u732b", v.markerContainer.get(0).getMarkerString());
        assertEquals("a cat", v.markerContainer.get(0).getCommentString());
        // the lists: the marker, and its comment, which is deleted from the comment view
        menuItem(v, ResourceIds.vj_tb_main_menu_contents_list);
        TTTTabList list = child(TTTTabList.class);
        // Tab 3 lists comments; clicking the entry opens the comment view.
        list.getTabHost().setCurrentTab(3);
        android.view.ViewGroup comments = (android.view.ViewGroup) list.findViewById(ResourceIds.vj_ll_tab_comment_item_holder);
        assertEquals("a cat", ((TextView) comments.getChildAt(0)
                .findViewById(ResourceIds.vj_tv_tab_content_item_main_string)).getText().toString());
        comments.getChildAt(0).findViewById(ResourceIds.vj_ll_tab_content_item_01).performClick();
        TTTCommentView view = child(TTTCommentView.class);
        assertEquals("a cat", text(view, ResourceIds.vj_tv_comment_view_comment_string).getText().toString());
        view.findViewById(ResourceIds.vj_bt_comment_view_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(view.isFinishing());
        // The comment view was started by the list, so its result goes to the list before the list
        // finishes and returns to the viewer.
        shadowOf((Activity) list).receiveResult(view.getIntent(), shadowOf(view).getResultCode(), null);
        list.finish();
        back(v, list, 9);
        assertEquals(0, v.markerContainer.size());
        // clear: a new marker, selected again and cleared
        select(v, 10, 12);
        new QuickActionAddMarkerListener(v).onClick(null);
        clearSelection(v);
        // A one-character selection inside that marker is enough for clear, after confirmation, to
        // remove it and leave no selection.
        select(v, 11, 11);
        new QAClearClickListener(v).onClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, v.markerContainer.size());
        assertNull(v.selectionArea);
    }

    @Test
    public void job6_searchesTheTextAndLooksUpASelection() throws Exception {
        LunaViewer v = open(legacyBook());
        menuItem(v, ResourceIds.vj_tb_main_menu_search);
        search find = child(search.class);
        // The search text occurs only in part 1, after the second heading.
        find.edit.setText("\u540d\u524d");
        // in horizontal text the right arrow finds the next match
        find.findViewById(ResourceIds.vj_searchRightArrow).performClick();
        idle();
        assertEquals(1, DataStore.getCurrentPartIndex());
        // A second search finds no further match and shows the not-found toast.
        find.findViewById(ResourceIds.vj_searchRightArrow).performClick();
        idle();
        assertEquals(v.getString(app.reader.ids.StringRes.vj_error_notfound_searchstring), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // clearing goes back to where the search started
        find.findViewById(ResourceIds.vj_searchBack).performClick();
        idle();
        assertEquals(0, DataStore.getCurrentPartIndex());
        find.finish();
        back(v, find, 3);
        select(v, 3, 6);
        // The web dictionary action opens a view intent whose address contains the selected text
        // encoded for a URL.
        new QuickActionWebDictionaryListener(v).onClick(null);
        clearSelection(v);
        Intent dictionary = started();
        assertEquals(Intent.ACTION_VIEW, dictionary.getAction());
        assertTrue(dictionary.getDataString().contains(android.net.Uri.encode("\u543e\u8f29\u306f\u732b")));
        select(v, 3, 6);
        // Web search passes the selection unencoded in the intent's query extra.
        new QAWebSearchClickListener(v).onClick(null);
        Intent web = started();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("\u543e\u8f29\u306f\u732b", web.getStringExtra("query"));
    }

    @Test
    @Config(qualifiers = "land")
    public void job2_showsSpreadsOnALandscapeTablet() throws Exception {
        Map<String, Object> extras = new HashMap<>();
        extras.put("spread", Boolean.TRUE);
        extras.put("viewerUi", "COMIC_UI");
        LunaViewer v = open(Books.t700(tmp.newFolder("book"), null, null, RED, GREEN, BLUE, GRAY), extras);
        // With spread set in landscape, DataStore.viewmode is 2.
        assertEquals(2, DataStore.viewmode);
        // Two forward taps at the left edge reach page 2.
        tap(v, 10, 150);
        tap(v, 10, 150);
        assertEquals(2, shownPage(v));
        // a spread holds two pages: page 2 is in the second spread
        assertEquals(1, DataStore.getCurrentPage());
    }
}
