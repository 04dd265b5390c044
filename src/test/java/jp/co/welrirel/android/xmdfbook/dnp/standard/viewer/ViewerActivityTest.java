/*
 * Robolectric tests of the viewer activity as a reader uses it: opening or refusing books, turning
 * pages by tap, drag and flick, links and their confirm dialogs, tapped objects, markers made from
 * a selection, search, and the wake lock. Each test builds a book folder with the base class's
 * book(), launches the viewer through open(), and drives it with tap, press, touch and idle. Time
 * on the paused main looper moves only when idle or settle advances it. Two tests drive
 * TouchManager alone, with a TouchLog listener, to fix the order of its listener calls. linkLine
 * finds link rows by probing the engine rather than assuming a layout.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowDialog;

import app.reader.ids.ResourceIds;
import jp.co.welrirel.android.utility.TouchManager;
import jp.co.welrirel.android.utility.TouchManagerListener;
import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The XMDF viewer started with the launcher's intent on a book made here, read by the
 * XmdfViewer stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest extends ViewerTestBase {

    /**
     * Looks up the newest dialog on each call, so after one confirmation it returns the next
     * dialog shown.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensTheBookAtItsStartAndClosesWithSuccess() throws Exception {
        open(book(""));
        XmdfView view = viewer.xmdfView;
        assertTrue(view.isBookOpened);
        // A fresh open with resume false starts at rate 0. The title comes from the launcher's
        // contentTitle extra, not from the title: Test Book line in the book file.
        assertEquals(0, view.jniGetCurrentRate());
        assertEquals("Shelf Title", view.bookInfo.title);
        assertTrue(viewer.splashShowed);
        assertEquals(View.GONE, viewer.findViewById(ResourceIds.s_TopBarLayout).getVisibility());
        // Finishing after a clean open leaves XMDF_ERROR_SUCCESS as the activity result.
        viewer.finish();
        assertEquals(XmdfView.XMDF_ERROR_SUCCESS, shadowOf(viewer).getResultCode());
    }

    @Test
    public void protectedBooksAreRefusedWithTheEngineCodes() throws Exception {
        // Each header line written into the book makes the engine refuse it; all four must finish
        // the activity with XMDF_ERROR_DRM, whose code is parsed back from its string form.
        String[][] cases = {{"drm: store", "" + XmdfView.XMDF_ERROR_DRM},
                {"expires: 2001-01-01", "" + XmdfView.XMDF_ERROR_DRM},
                {"model: other-device", "" + XmdfView.XMDF_ERROR_DRM},
                {"password: secret", "" + XmdfView.XMDF_ERROR_DRM}};
        for (String[] c : cases) {
            open(book(c[0]));
            assertTrue(c[0], viewer.isFinishing());
            assertEquals(c[0], Integer.parseInt(c[1]), shadowOf(viewer).getResultCode());
            // Each refused viewer is destroyed before the next open replaces controller and
            // viewer.
            controller.pause().stop().destroy();
        }
        // A folder holding only three bytes in real.zbf, and no index, must end with
        // XMDF_ERROR_OPEN rather than a DRM code.
        File other = tmp.newFolder();
        new FileOutputStream(new File(other, "real.zbf")).write(new byte[] {1, 2, 3});
        open(other);
        assertEquals(XmdfView.XMDF_ERROR_OPEN, shadowOf(viewer).getResultCode());
    }

    @Test
    public void tapZonesTurnPagesAndTheMiddleOpensTheMenu() throws Exception {
        open(book(""));
        XmdfView view = viewer.xmdfView;
        int w = viewer.currentDisplayWidth;
        int h = viewer.currentDisplayHeight;
        // Head offsets taken before and after each turn show which way the page moved.
        long first = view.jniheadPageBookmark().offset;
        // right strip: next page in horizontal writing, with the default page effect, a slide
        assertTrue(effectOf(() -> press(w - 5, h / 2)) instanceof TranslateAnimation);
        long second = view.jniheadPageBookmark().offset;
        assertTrue(second > first);
        tap(5, h / 2);                           // left strip: back
        assertEquals(first, view.jniheadPageBookmark().offset);
        view.movePage(false, true);              // one line
        assertTrue(view.jniheadPageBookmark().offset > first);
        // The middle of the screen is in neither turning strip, so it opens the menu.
        tap(w / 2, h / 2);
        assertTrue(viewer.isDisplayMenu());
        // Jumping the slider to 100 reaches the end, where a forward turn is no longer possible.
        new SliderJumpRunnable(viewer, 100).run();
        assertEquals(100, view.jniGetCurrentRate());
        assertFalse(view.jniCheckTurnPage(true));
    }

    @Test
    public void aDragMovesOneLineAndAFlickTurnsThePage() throws Exception {
        open(book(""));
        XmdfView view = viewer.xmdfView;
        int x = viewer.currentDisplayWidth / 2;
        int y = viewer.currentDisplayHeight / 2;
        long top = view.jniheadPageBookmark().offset;
        long end = view.jniendPageBookmark().offset;
        // The finger moves up 40 and then 80 pixels with 300 ms pauses, too slow for a flick. The
        // page scrolls by less than a page, so the new head lies strictly between the old head and
        // end.
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(MotionEvent.ACTION_MOVE, x, y - 40);
        idle(300);                               // past the time a flick takes
        touch(MotionEvent.ACTION_MOVE, x, y - 80);
        idle(300);
        touch(MotionEvent.ACTION_UP, x, y - 80);
        settle();
        long line = view.jniheadPageBookmark().offset;
        assertTrue(top + " < " + line + " < " + end, top < line && line < end);
        end = view.jniendPageBookmark().offset;
        // A 160-pixel swipe from right to left, with only 10 ms between events, is a flick and
        // turns a whole page, past the previous end.
        touch(MotionEvent.ACTION_DOWN, x + 80, y);
        idle(10);
        touch(MotionEvent.ACTION_MOVE, x, y);
        idle(10);
        touch(MotionEvent.ACTION_UP, x - 80, y);
        settle();
        assertTrue(view.jniheadPageBookmark().offset > end);
    }

    /** What the touch manager tells its listener, a line each: the call and where its events were. */
    private static final class TouchLog implements TouchManagerListener {
        /**
         * Tests compare the whole text, so the order of calls and every coordinate matter.
         */
        final StringBuilder calls = new StringBuilder();

        /**
         * Writes the call name, then each event's x,y cut to int (or null), then a newline; it
         * always returns true, which every listener method passes back.
         */
        private boolean add(String call, MotionEvent... events) {
            calls.append(call);
            for (MotionEvent e : events) {
                calls.append(e == null ? " null" : " " + (int) e.getX() + "," + (int) e.getY());
            }
            calls.append('\n');
            return true;
        }

        public boolean onPressed(MotionEvent e) { return add("pressed", e); }
        public boolean onMoved(MotionEvent e, MotionEvent old) { return add("moved", e, old); }
        public boolean onReleased(MotionEvent e) { return add("released", e); }
        public boolean onFrick(MotionEvent e, MotionEvent old) { return add("flick", e, old); }
        public boolean onLongPushed(MotionEvent e) { return add("long push", e); }
        public boolean onTapped(MotionEvent e, int count) { return add("tapped " + count, e); }
    }

    /** One touch event for a touch manager, at the screen's present time. */
    private static MotionEvent at(int action, float x, float y) {
        // Down time and event time are both the present uptime; with no idle between events, a
        // sequence shares one time.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void theTouchManagerGivesADragAndAFlickTheEventBefore() {
        TouchLog log = new TouchLog();
        TouchManager touch = new TouchManager(log);
        touch.onTouchEvent(at(MotionEvent.ACTION_DOWN, 100, 100));
        touch.onTouchEvent(at(MotionEvent.ACTION_MOVE, 100, 140));
        touch.onTouchEvent(at(MotionEvent.ACTION_MOVE, 100, 180));
        touch.onTouchEvent(at(MotionEvent.ACTION_UP, 100, 260));
        // With no time passing, the last 80-pixel step from 180 to 260 ends in a flick and no
        // release. Each move and the flick also carry the previous event's position.
        assertEquals("pressed 100,100\nmoved 100,140 100,100\nmoved 100,180 100,140\n"
                + "flick 100,260 100,180\n", log.calls.toString());
    }

    @Test
    public void theTouchManagerTakesAHeldFingerForALongPressNotATap() {
        TouchLog log = new TouchLog();
        TouchManager touch = new TouchManager(log);
        touch.onTouchEvent(at(MotionEvent.ACTION_DOWN, 100, 100));
        touch.onTouchEvent(at(MotionEvent.ACTION_UP, 100, 100));
        idle(600);
        touch.onTouchEvent(at(MotionEvent.ACTION_DOWN, 100, 100));
        idle(1100);                              // held past the tap check and the long press
        touch.onTouchEvent(at(MotionEvent.ACTION_UP, 100, 100));
        idle(600);
        // The quick down and up is reported as tap count 1 only after the 600 ms idle. The press
        // held for 1100 ms gives a long push and a release, but no tap.
        assertEquals("pressed 100,100\nreleased 100,100\ntapped 1 100,100\n"
                + "pressed 100,100\nlong push 100,100\nreleased 100,100\n", log.calls.toString());
    }

    /** An internal link to chapter two and a telephone link, one under the other. */
    private static final String LINKS = "@link #2 to chapter two\n@link tel:0123456789 call us\n";

    @Test
    public void anInternalLinkJumpsAndTheHistoryGoesBackAndForward() throws Exception {
        // LINKS replaces the default web and mail links, so row 0 is the chapter-two link and row
        // 1 the telephone link.
        open(book("", LINKS));
        XmdfView view = viewer.xmdfView;
        tap(100, linkLine(0));
        assertEquals(2, view.jniheadPageBookmark().flowID);
        tap(viewer.currentDisplayWidth / 2, viewer.currentDisplayHeight / 2);
        assertTrue(viewer.isDisplayMenu());
        View back = viewer.findViewById(ResourceIds.s_OptionMenuBackButton);
        View forward = viewer.findViewById(ResourceIds.s_OptionMenuForwardButton);
        // After one jump, back is possible and forward is not. Going back returns to flow 1 offset
        // 0, where the book opened, and disables back.
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        assertEquals(1, view.jniheadPageBookmark().flowID);
        assertEquals(0, view.jniheadPageBookmark().offset);
        assertFalse(back.isEnabled());
        forward.performClick();
        assertEquals(2, view.jniheadPageBookmark().flowID);
    }

    @Test
    public void aTelephoneLinkAsksAndOpensTheDialer() throws Exception {
        open(book("", LINKS));
        tap(100, linkLine(1));
        // Confirming the telephone link's dialog starts a dial intent carrying the link's URI.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());
    }

    @Test
    public void selectionBecomesAMarkerThatIsKeptAndDeleted() throws Exception {
        File dir = book("");
        open(dir);
        XmdfView view = viewer.xmdfView;
        int y = viewer.currentDisplayHeight / 2;
        String selected = select(y);
        assertTrue(selected.length() > 3);
        viewer.onMakerButtonClick();
        // Making the marker ends selection and returns the state to STATE_NONE.
        assertEquals(StateType.STATE_NONE, viewer.state);
        view.loadmark();
        assertEquals(1, view.MarkInfos.size());
        assertEquals(selected, ((MarkInfo) view.MarkInfos.get(0)).getMarker());
        // Picks the marker under x 100 on the same line, inside the span selected from 60 to 200,
        // so markdelete removes that marker.
        view.m_MarkInfo = view.m_charselect.getMarkInfo(100, y);
        assertTrue(view.isMarkinfo());
        view.markdelete();
        view.loadmark();
        assertEquals(0, view.MarkInfos.size());
    }

    @Test
    public void searchMovesToTheHitAndBack() throws Exception {
        open(book(""));
        XmdfView view = viewer.xmdfView;
        viewer.findViewById(ResourceIds.s_OptionMenuSearchButton).performClick();
        assertTrue(viewer.isSearch());
        ((CustomEditText) viewer.findViewById(ResourceIds.s_SearchInputText)).setText("needle");
        viewer.findViewById(ResourceIds.s_SearchForwardButton).performClick();
        // needle sits after the sixty lines of chapter one, so the hit puts the rate above 50;
        // searching back from there still stays past the middle.
        assertTrue(view.jniGetCurrentRate() > 50);
        viewer.findViewById(ResourceIds.s_SearchBackButton).performClick();
        assertTrue(view.jniGetCurrentRate() > 50);
        ((CustomEditText) viewer.findViewById(ResourceIds.s_SearchInputText)).setText("absent words");
        // A search with no hit must leave the rate where it was.
        int rate = view.jniGetCurrentRate();
        viewer.findViewById(ResourceIds.s_SearchForwardButton).performClick();
        assertEquals(rate, view.jniGetCurrentRate());
        viewer.findViewById(ResourceIds.s_SearchReturnButton).performClick();
        assertFalse(viewer.isSearch());
    }

    /** The y of the n-th of the two link lines, which lie one under the other. */
    private int linkLine(int n) {
        // Scans down at x 100, pressing and then releasing off screen at -1,-1 so that no link
        // fires. The first run of rows the engine takes is treated as both link lines together.
        // For example, if rows 40 to 79 are taken, at y 80 the pitch is 20, so row 0 returns 50
        // and row 1 returns 70.
        int start = -1;
        for (int y = 0; y < viewer.currentDisplayHeight; y++) {
            boolean taken = viewer.xmdfView.jniPointerPress(100, y);
            viewer.xmdfView.jniPointerRelease(-1, -1);
            if (taken && start < 0) {
                start = y;
            } else if (!taken && start >= 0) {
                int pitch = (y - start) / 2;
                return start + pitch / 2 + n * pitch;
            }
        }
        // Reached when no taken run ends inside the screen.
        throw new AssertionError("no link line");
    }

    @Test
    public void linksAskFirstAndThenOpen() throws Exception {
        open(book(""));
        // In the default book, row 0 is the web link and row 1 the mailto link.
        tap(100, linkLine(0));
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());
        int mailY = linkLine(1);
        // Press and release at the same point through the engine both report the link taken, which
        // brings up its confirm dialog.
        assertTrue(viewer.xmdfView.jniPointerPress(100, mailY));
        assertTrue(viewer.xmdfView.jniPointerRelease(100, mailY));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent mail = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:reader@example.org", mail.getDataString());
    }

    @Test
    public void aMailLinkOnADeviceWithoutAMailAppLeavesTheBookOpen() throws Exception {
        open(book(""));
        // no app on this device handles mailto
        shadowOf(viewer.getApplication()).checkActivities(true);
        int mailY = linkLine(1);
        assertTrue(viewer.xmdfView.jniPointerPress(100, mailY));
        assertTrue(viewer.xmdfView.jniPointerRelease(100, mailY));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(viewer.isFinishing());
        assertTrue(viewer.xmdfView.isBookOpened);
    }

    @Test
    public void vibrationAndImageObjectsActWhenTapped() throws Exception {
        // Two object rows: a 200 ms vibration, and an image read from pic.png written beside the
        // book.
        File dir = book("", "@vibrate 200 buzz\n@image pic.png picture\n");
        Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pic.png"))) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(dir);
        XmdfView view = viewer.xmdfView;
        int buzz = linkLine(0);
        tap(100, buzz);
        assertEquals(200, shadowOf((Vibrator) viewer.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        int image = linkLine(1);
        long t = SystemClock.uptimeMillis();
        // The image opens on a double tap, sent straight to the view's listener with count 2 and
        // followed by the release.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, image, 0);
        view.onTapped(e, 2);
        view.onReleased(e);
        FrameLayout layout = (FrameLayout) viewer.findViewById(ResourceIds.s_BitmapLayout);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof XmdfImageView);
        // Showing the image hides the content view; exitGraphicMode returns to the book and resets
        // the image number to 0.
        assertFalse(viewer.isDisplayContentView);
        viewer.exitGraphicMode();
        assertEquals(0, viewer.getCurrentImageNo());
    }

    @Test
    public void wakeLockIsHeldWhileReadingAndMenuKeyTogglesTheMenu() throws Exception {
        // Sets a screen-off timeout before opening. The wake lock is then held while the viewer is
        // resumed and released on pause.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        open(book(""));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Android calls onPrepareOptionsMenu for the menu key; each call toggles the viewer's own
        // menu.
        viewer.onPrepareOptionsMenu(null);
        assertTrue(viewer.isDisplayMenu());
        viewer.onPrepareOptionsMenu(null);
        assertFalse(viewer.isDisplayMenu());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Resumed so the teardown's pause, stop and destroy starts from a resumed activity.
        controller.resume();
    }
}
