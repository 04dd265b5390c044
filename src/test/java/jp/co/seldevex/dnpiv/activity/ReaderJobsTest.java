package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.reader.ids.ResourceIds;
import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import jp.co.seldevex.dnpiv.view.viewpager.BookPagerAdapter;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The reader's jobs 2-7 through PageViewActivity as the launcher's intent opens it, on a book of
 * five pages (pages 2-3 and 4-5 form spreads) whose first page holds a link of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ViewerSession session;

    @Before
    public void openBook() throws Exception {
        session = new ViewerSession(tmp.newFolder("book"));
        File book = TestBook.make(session.book, new int[] {200, 300}, new int[] {200, 300}, new int[] {200, 300},
                new int[] {200, 300}, new int[] {200, 300});
        // Page 1 (shown at 1.57 times, 3 px from the left): from the top a web link, a jump to
        // page 4, a sound, a movie and a pop-up, each 100 x 40 in the middle of the page, and a
        // link that does nothing at the right of the web link.
        TestBook.write(book, "001.xml", "<hyperLink><id>h1</id><path>https://example.org/a</path>" + rect(20)
                + "</hyperLink><pageLink><id>j1</id><pageId linkType=\"1\">00000004</pageId>" + rect(80) + "</pageLink>"
                + "<sounds><id>s1</id><path>one.mp3</path>" + rect(140) + "</sounds>"
                + "<movieView><id>m1</id><path>clip.mp4</path>" + rect(200) + "</movieView>"
                + "<popUpView><id>p1</id><path>note.html</path>" + rect(250) + "</popUpView>"
                + "<invalidLink><id>i1</id><rect><x>160</x><y>20</y><w>40</w><h>40</h></rect></invalidLink>");
        TestBook.write(book, "002.xml", "<sounds><id>s2</id><path>two.mp3</path></sounds>");
        TestBook.write(book, "one.mp3", "sound one");
        TestBook.write(book, "two.mp3", "sound two");
        TestBook.write(book, "clip.mp4", "movie");
        TestBook.write(book, "note.html", "<p>note</p>");
        // A reader who has seen the first-run tips.
        RuntimeEnvironment.getApplication().getSharedPreferences("iv4_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("tutorial_about_main_menu", false).putBoolean("tutorial_about_rail_bar", false).commit();
    }

    @After
    public void closeEngine() throws Exception {
        ViewerSession.close();
    }

    /** The link rectangle at the given height of page 1, 100 x 40, 50 from its left. */
    private static String rect(int y) {
        return "<rect><x>50</x><y>" + y + "</y><w>100</w><h>40</h></rect>";
    }

    /** The screen's y of a link of page 1 at the given page height. */
    private static int linkY(int y) {
        return Math.round((y + 20) * 470f / 300);
    }

    @Test
    public void pagesTurnByTapAndKeyOverSinglePagesAndSpreads() throws Exception {
        session.open();
        // Bound on the right: the next page is to the left.
        session.tap(20, 300);
        session.showing("00000002");
        // The spread is one bitmap of both pages, the later one on the left; portrait shows one
        // side at a time.
        Bitmap spread = ((BitmapDrawable) session.page().getDrawable()).getBitmap();
        assertColour(TestBook.colour(2, 5), spread.getPixel(spread.getWidth() / 4, spread.getHeight() / 2));
        assertColour(TestBook.colour(1, 5), spread.getPixel(spread.getWidth() * 3 / 4, spread.getHeight() / 2));
        session.press(KeyEvent.KEYCODE_DPAD_LEFT);
        session.showing("00000003");
        session.press(KeyEvent.KEYCODE_DPAD_LEFT);
        session.showing("00000004");
        session.tap(300, 300);
        session.showing("00000003");
        session.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        session.showing("00000002");
        session.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        session.showing("00000001");
        assertNoFailedDisplay();
    }

    @Test
    public void doubleTapZoomsADragPansAndDoubleTapFitsAgain() throws Exception {
        session.open();
        float fit = 470f / 300;
        session.doubleTap(160, 235);
        ViewerSession.until("twice the fit", session.viewer, () -> Math.abs(scale() - 2 * fit) < 0.01);
        float left = translateX();
        session.drag(160, 235, 100, 235);
        ViewerSession.until("the page moved with the finger", session.viewer, () -> Math.abs(translateX() - (left - 60)) < 1);
        assertEquals(2 * fit, scale(), 0.01);
        session.doubleTap(160, 235);
        ViewerSession.until("the fit", session.viewer, () -> Math.abs(scale() - fit) < 0.01);
    }

    @Test
    public void aZoomedSpreadShownAgainWithTheDefaultKeyCodeStartsAtItsFirstPage() throws Exception {
        session.open();
        session.tap(20, 300);
        session.showing("00000002");
        // At the fit the spread shows page 2, its right half: the start of a right-bound spread.
        float fit = scale();
        float start = translateX();
        session.doubleTap(160, 235);
        ViewerSession.until("twice the fit", session.viewer, () -> Math.abs(scale() - 2 * fit) < 0.01);
        // Panned to the spread's left end, page 3.
        for (int i = 0; i < 4; i++) {
            session.drag(40, 235, 280, 235);
        }
        assertEquals(0, translateX(), 0.5);
        // The page shown again with the key code the adapter holds once a book is set (0), as a
        // resume or a new layout shows it: the fit, back at the spread's start.
        BookPagerAdapter adapter = (BookPagerAdapter) session.viewer.viewPager.getAdapter();
        adapter.setPageOffset(0);
        adapter.showPage(session.viewer.viewPager.getCurrentItem());
        assertEquals(fit, scale(), 0.01);
        assertEquals(start, translateX(), 0.5);
    }

    @Test
    public void pageLinksOpenTheWebRefuseTheInvalidOneMarkThePageAndJump() throws Exception {
        session.open();
        session.tap(160, linkY(20));
        ViewerSession.until("the browser", () -> shadowOf(session.viewer).peekNextStartedActivity() != null);
        Intent web = shadowOf(session.viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // A bought book's links carry the book's id.
        assertEquals("https://example.org/a?cid=Cid+web+link+b1", web.getDataString());

        session.tap(285, linkY(20));
        ViewerSession.until("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Err rich play", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The page's top right corner is the bookmark's area.
        session.tap(310, 10);
        ViewerSession.until("the bookmark", session.viewer, () -> session.viewer.bookmarkIcon.getVisibility() == View.VISIBLE);

        session.tap(160, linkY(80));
        session.showing("00000004");
        ViewerSession.until("the bars", session.viewer, () -> session.viewer.toolbar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void mediaLinksPlayTheSoundShowTheMovieAndThePopup() throws Exception {
        // A book with sound (content type 3) shows the sound player while a track plays.
        TestBook.write(session.book, "book.xml", "<bookMeta><body><title>Made</title><contentType>3</contentType>"
                + "<backgroundColor>#FFFFFF</backgroundColor></body></bookMeta>");
        session.open();
        // The device plays the copied tracks, a second each.
        for (String track : new String[] {"one.mp3", "two.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(session.viewer.getFilesDir(), track).getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        session.tap(160, linkY(140));
        ViewerSession.until("the sound player", session.viewer,
                () -> session.viewer.soundPlayerView.getVisibility() == View.VISIBLE);
        assertTrue(new File(session.viewer.getFilesDir(), "one.mp3").isFile());
        // Continuous play: at the track's end the next page's sound plays.
        session.viewer.findViewById(ResourceIds.v_dnpiv_sound_continuous_icon).performClick();
        ViewerSession.until("the next page's track", session.viewer,
                () -> new File(session.viewer.getFilesDir(), "two.mp3").isFile());

        session.tap(160, linkY(200));
        ViewerSession.until("the movie screen", session.viewer,
                () -> shadowOf(session.viewer.getApplication()).peekNextStartedActivity() != null);
        Intent movie = shadowOf(session.viewer.getApplication()).getNextStartedActivity();
        assertEquals(SimpleVideoActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("clip.mp4", movie.getData().getLastPathSegment());

        session.tap(160, linkY(250));
        View popup = session.viewer.findViewById(ResourceIds.v_dnpiv_link_popup_view);
        ViewerSession.until("the pop-up", session.viewer, () -> popup.getVisibility() == View.VISIBLE);
        String url = shadowOf((WebView) ((android.view.ViewGroup) popup).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/note.html"));
    }

    @Test
    public void seekBarHistoryChaptersAndRailBarMoveThePages() throws Exception {
        // The chapter buttons go by the contents (else to the ends of the book).
        TestBook.write(session.book, "book.xml", "<bookMeta><body><title>Made</title><isChapterJump>1</isChapterJump>"
                + "<backgroundColor>#FFFFFF</backgroundColor></body></bookMeta>");
        session.open();
        // A tap between the page-turn areas (64 px at each side), off the links, shows the bars.
        session.tap(250, 300);
        View bottom = session.viewer.findViewById(ResourceIds.v_dnpiv_main_menu_bottom);
        ViewerSession.until("the bars", session.viewer, bottom::isShown);
        // Bound on the right: the bar runs from the last page at its left end to the first. It is
        // tapped once laid out with the book's pages counted and page 1 set, and with no page
        // still loading (the move stops a running load and waits for it only 1.5 s).
        SeekBar bar = session.viewer.findViewById(ResourceIds.v_dnpiv_main_menu_bottom_seek_bar);
        ViewerSession.until("the seek bar set on page 1, the pages loaded", session.viewer,
                () -> bar.isShown() && bar.getWidth() > 0 && bar.getMax() == session.viewer.totalPageCount - 1
                        && bar.getProgress() == bar.getMax() && session.loaded());
        session.tap(bar, 0.01f);
        session.showing("00000005");
        // The history button goes back to where the move started.
        session.tap(session.viewer.findViewById(ResourceIds.v_dnpiv_main_menu_bottom_history), 0.5f);
        session.showing("00000001");
        // Chapters start on pages 1 and 3; the next one is to the left.
        session.tap(session.viewer.findViewById(ResourceIds.v_dnpiv_main_menu_bottom_left_chapter), 0.5f);
        session.showing("00000003");

        // The rail bar holds the spreads, the last first. A touch on the left thumbnail of the
        // spread of pages 4 and 5 and the gallery's click on it (its tap animates the strip, which
        // the host's clock does not run during a tap) go to page 5.
        Gallery rail = session.viewer.findViewById(ResourceIds.v_dnpiv_rail_bar);
        ViewerSession.until("the rail bar", session.viewer, rail::isShown);
        assertEquals(3, rail.getAdapter().getCount());
        View spread = rail.getChildAt(0 - rail.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        spread.findViewById(ResourceIds.v_dnpiv_rail_bar_left_thumbnail_layout).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        rail.performItemClick(spread, 0, 0);
        session.showing("00000005");
    }

    @Test
    public void theRailBarLetsGoOfTheSpreadsScrolledOutOfIt() throws Exception {
        int[][] pages = new int[41][];
        Arrays.fill(pages, new int[] {200, 300});
        TestBook.make(session.book, pages);
        session.open();
        session.tap(250, 300);
        Gallery rail = session.viewer.findViewById(ResourceIds.v_dnpiv_rail_bar);
        ViewerSession.until("the rail bar", session.viewer, () -> rail.isShown() && rail.getChildCount() > 0);
        // 41 pages make 21 spreads, the last first: page 1's is at the rail's right end.
        assertEquals(20, rail.getLastVisiblePosition());
        WeakReference<View> shown = new WeakReference<>(rail.getChildAt(rail.getChildCount() - 1));
        rail.setSelection(0);
        ViewerSession.until("the rail's other end", session.viewer, () -> rail.getLastVisiblePosition() < 10);
        // Its row, thumbnails and all, is not kept once the rail no longer shows it.
        ViewerSession.until("the row let go", session.viewer, () -> {
            System.gc();
            return shown.get() == null;
        });
    }

    @Test
    public void displaySettingOverlaysOpenFromTheToolbarAndApply() throws Exception {
        session.open();
        // Page view: spreads off, each page its own item.
        overlay(ResourceIds.v_dnpiv_display_setting_screen_layout, session.viewer.screenSettingMenu);
        session.viewer.findViewById(ResourceIds.v_dnpiv_spread_display_layout).performClick();
        assertEquals(SwitchState.OFF, ViewerSetting.getInstance().getSpread());
        ViewerSession.until("single pages", session.viewer,
                () -> session.viewer.viewPager.getAdapter().getCount() == 5 && session.shown());
        session.viewer.screenSettingMenu.performClick();
        assertEquals(View.GONE, session.viewer.screenSettingMenu.getVisibility());

        // Screen effects: the brightness dims the page.
        overlay(ResourceIds.v_dnpiv_display_setting_screen_effect_layout, session.viewer.screenEffectSettingMenu);
        slide(ResourceIds.v_dnpiv_brightness_adjust_seek_bar, 50);
        assertEquals(50, ViewerSetting.getInstance().getBright());
        assertEquals(Color.argb(64, 0, 0, 0), ((ColorDrawable) session.viewer.brightnessLayer.getBackground()).getColor());
        session.viewer.screenEffectSettingMenu.performClick();

        // Page turning: the width of the tap areas, and the volume keys turn pages.
        overlay(ResourceIds.v_dnpiv_display_setting_page_turning_layout, session.viewer.pageTurningSettingMenu);
        slide(ResourceIds.v_dnpiv_tap_area_adjust_seek_bar, 40);
        // The bar starts at the narrowest allowed width, a tenth of the 320 px screen.
        assertEquals(32 + 40, ViewerSetting.getInstance().getSingleTapRange());
        session.viewer.findViewById(ResourceIds.v_dnpiv_volume_key_page_turning_layout).performClick();
        session.viewer.pageTurningSettingMenu.performClick();
        assertEquals(View.GONE, session.viewer.pageTurningSettingMenu.getVisibility());
        session.press(KeyEvent.KEYCODE_VOLUME_DOWN);
        session.showing("00000002");
    }

    @Test
    public void theScreenEffectsOfABookOfFixedOrientationShowItInsteadOfTheRotateSwitch() throws Exception {
        TestBook.write(session.book, "book.xml", "<bookMeta><body><title>Made</title><orientation>2</orientation>"
                + "<backgroundColor>#FFFFFF</backgroundColor></body></bookMeta>");
        session.open();
        overlay(ResourceIds.v_dnpiv_display_setting_screen_effect_layout, session.viewer.screenEffectSettingMenu);
        assertEquals(View.GONE, session.viewer.findViewById(ResourceIds.v_dnpiv_rotate_screen_layout).getVisibility());
        assertEquals("Screen effect orientation landscape",
                ((TextView) session.viewer.findViewById(ResourceIds.v_dnpiv_rotate_screen_info_text)).getText().toString());
    }

    private static void assertNoFailedDisplay() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("failed display", dialog.isShowing()
                    && dialog.findViewById(ResourceIds.v_dnpiv_text_failed_display) != null);
        }
    }

    /** RGB_565 keeps 5 or 6 bits a channel. */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 8);
        }
    }

    /** An overlay of the toolbar's display settings, opened from its menu. */
    private void overlay(int itemId, View menu) throws Exception {
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_display_setting);
        assertEquals(View.VISIBLE, session.viewer.displaySettingMenu.getVisibility());
        session.viewer.findViewById(itemId).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    /** A bar of an overlay left at a position, as a finger's drag leaves it. */
    private void slide(int barId, int progress) {
        SeekBar bar = session.viewer.findViewById(barId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private float scale() {
        float[] values = new float[9];
        session.page().getImageMatrix().getValues(values);
        return values[0];
    }

    private float translateX() {
        float[] values = new float[9];
        session.page().getImageMatrix().getValues(values);
        return values[2];
    }
}
