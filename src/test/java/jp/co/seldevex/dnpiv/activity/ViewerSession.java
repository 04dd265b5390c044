package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.book.font.BookIndexParser;
import app.reader.ids.ResourceIds;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import jp.co.seldevex.dnpiv.view.PageView;
import jp.co.seldevex.dnpiv.view.viewpager.CustomViewPager;
import jp.co.seldevex.dnpiv.view.viewpager.ViewPagerEx;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A reader session on a made book, started with the launcher's extras behind the engine's mutual
 * authentication (a test proxy answers it), and the screens it starts, built as Android would.
 */
final class ViewerSession {

    final File book;
    final Intent launch = new Intent();
    ActivityController<PageViewActivity> controller;
    PageViewActivity viewer;

    /** Four pages, chapters on pages 1 and 3, text on page 2 and 4, an index for the annotation store. */
    ViewerSession(File dir) throws Exception {
        book = TestBook.make(dir, new int[] {200, 300}, new int[] {200, 300}, new int[] {200, 300},
                new int[] {200, 300});
        TestBook.write(book, "toc.txt", "1\tOpening\n3\tThe middle\n");
        TestBook.write(book, "002.txt", "a quick brown fox");
        TestBook.write(book, "004.txt", "the fox again");
        assertEquals(0, new BookIndexParser(book.getPath()).verifyIndex("<book><common><bookId>b1</bookId>"
                + "<bookTitle>Made</bookTitle></common><contents><userId>u1</userId><format>DIVF2</format>"
                + "<freesheet>false</freesheet></contents></book>"));
        launch.putExtra("contentPath", book.getPath());
        launch.putExtra("contentTitle", "Made");
        launch.putExtra("contentAuthor", "A. Writer");
        launch.putExtra("contentPublisher", "P. House");
        launch.putExtra("viewerFormat", "DIVF2");
        launch.putExtra("bookId", "b1");
        launch.putExtra("userId", "u1");
        launch.putExtra("sampleFlag", Integer.valueOf(0));
        launch.putExtra("previewMode", "no");
        launch.putExtra("saveMemory", Integer.valueOf(1));
        launch.putExtra("noSync", Boolean.TRUE);
    }

    PageViewActivity open() throws Exception {
        PageViewActivityTest.passAuthentication();
        controller = Robolectric.buildActivity(PageViewActivity.class, launch);
        viewer = controller.setup().get();
        until("the book open on a page", viewer, () -> viewer.totalPageCount > 0 && shown());
        return viewer;
    }

    static void close() throws Exception {
        PageViewActivityTest.setEngine(null);
    }

    /**
     * Lets handlers and worker threads run until the condition holds, as a device's time would
     * pass; fails after a generous time-out.
     */
    static void until(String what, BooleanSupplier condition) throws Exception {
        until(what, null, condition);
    }

    /** As above, drawing the screen's frames too (a page turn's scroll moves on as they are drawn). */
    static void until(String what, Activity screen, BooleanSupplier condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
        Bitmap frame = null;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            View window = screen == null || screen.isFinishing() ? null : screen.getWindow().getDecorView();
            if (window != null && window.getWidth() > 0) {
                if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                }
                window.draw(new Canvas(frame));
            }
            Thread.sleep(10);
        }
    }

    /** Runs what the main thread has due now (the work of a tap or a key). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page view a reader shows: the pager's current page once it fills the screen (the pages
     * lie side by side a screen wide each, and no turn is under way).
     */
    static PageView page(PageViewActivity viewer) {
        CustomViewPager pager = viewer.viewPager;
        if (pager == null || pager.getScrollX() != pager.getCurrentItem() * pager.getWidth() || turning(pager)) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getWidth() > 0 && child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                return child.findViewById(ResourceIds.v_dnpiv_image_view);
            }
        }
        return null;
    }

    /** The pager's scroll state is not idle (a turn settles until its last frame's end runs). */
    private static boolean turning(ViewPagerEx pager) {
        try {
            Field state = ViewPagerEx.class.getDeclaredField("scrollState");
            state.setAccessible(true);
            return state.getInt(pager) != 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The splash is off the screen (it says GONE a second before it goes) and the page that fills
     * the screen has its image.
     */
    static boolean shown(PageViewActivity viewer) {
        return !viewer.splashView.isShown() && viewer.viewPager != null
                && viewer.viewPager.getCurrentPageItem() != null && page(viewer) != null && page(viewer).hasImage();
    }

    /** Every page the pager holds has its image: no page load is under way. */
    boolean loaded() {
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            PageView view = viewer.viewPager.getChildAt(i).findViewById(ResourceIds.v_dnpiv_image_view);
            if (view != null && !view.hasImage()) {
                return false;
            }
        }
        return true;
    }

    PageView page() {
        return page(viewer);
    }

    boolean shown() {
        return shown(viewer);
    }

    /** The page a reader shows (one side of the spread item in portrait). */
    static String offset(PageViewActivity viewer) {
        return viewer.viewPager.getCurrentPageItem().getDisplayOffset(viewer, viewer.isPageForward);
    }

    String offset() {
        return offset(viewer);
    }

    /** Waits until the reader shows the given page with its image. */
    void showing(String offset) throws Exception {
        until("page " + offset + " shown", viewer, () -> shown() && offset.equals(offset()));
    }

    /** A key pressed and let go on the reader. */
    void press(int keyCode) {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Lets the time pass that keeps one touch apart from the last, as a user's are (not a double tap). */
    private static void apart() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A finger's tap on the reader's screen, apart from the last touch. */
    void tap(int x, int y) {
        apart();
        touch(x, y);
    }

    private void touch(int x, int y) {
        long down = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A tap on a view of the reader, at a share of its width along its middle. */
    void tap(View view, float across) {
        // Where the view lies once the taps have come apart (what runs meanwhile may move it).
        apart();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(at[0] + Math.round(view.getWidth() * across), at[1] + view.getHeight() / 2);
    }

    /** Two quick taps at a point. */
    void doubleTap(int x, int y) {
        apart();
        long down = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down + 100, down + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down + 100, down + 150, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger put down at one point, moved to another and lifted there. */
    void drag(int fromX, int fromY, int toX, int toY) {
        apart();
        long down = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        // Held still before it is lifted: no fling.
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, toX, toY, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 350, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** Brings the reader to a page the way the list screens do: its intent with an offset. */
    void goTo(String offset) throws Exception {
        controller.pause().newIntent(new Intent(launch).putExtra("offset", offset)).resume();
        showing(offset);
    }

    /** Taps a toolbar item of a screen. */
    static void menu(Activity activity, int toolbarId, int itemId) throws Exception {
        Toolbar toolbar = activity.findViewById(toolbarId);
        assertNotNull(toolbar.getMenu().findItem(itemId));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    void menu(int itemId) throws Exception {
        menu(viewer, ResourceIds.v_dnpiv_toolbar, itemId);
    }

    /** Starts the screen the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A screen started for a result finished: its result reaches the one that started it. */
    static void returned(Activity parent, Activity child) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** A screen the reader started for a result finished: the reader resumes with that result. */
    void returned(Activity child) throws Exception {
        controller.pause();
        returned(viewer, child);
        controller.resume();
        until("the reader shown again", viewer, this::shown);
    }

    /** A screen went back to the reader (CLEAR_TOP onto the single-top reader below it). */
    void backToViewer(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PageViewActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().newIntent(intent).resume();
        showing(intent.getStringExtra("offset"));
    }

    /** The texts a screen shows, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
