package jp.co.seldevex.dnpiv.view.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import app.db.util.AppUtils;
import app.pageloader.LayoutMode;
import app.pageloader.PageIndex;
import app.pageloader.PageViewListener;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import jp.co.seldevex.dnpiv.view.PageView;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pager on a made book, as the reader screen sets it up: pages shown and turned (job 2),
 * zoom (job 3) and link taps (job 4).
 */
@RunWith(RobolectricTestRunner.class)
public class PageBrowsingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();
    private CustomViewPager pager;
    private BookPagerAdapter adapter;
    private FrameLayout root;

    @Before
    public void showBook() throws Exception {
        File book = TestBook.make(tmp.newFolder("book"), new int[] {200, 300}, new int[] {200, 300},
                new int[] {200, 300});
        // Page 1: a web link on its top half, a jump link, a sound and a movie on the bottom half.
        TestBook.write(book, "001.xml", "<hyperLink><id>h1</id><path>https://example.org/a</path>"
                + rect(0, 0, 200, 100) + "</hyperLink>"
                + "<pageLink><id>j1</id><pageId linkType=\"1\">00000003</pageId>" + rect(0, 100, 100, 100) + "</pageLink>"
                + "<sounds><id>s1</id><path>one.mp3</path>" + rect(100, 100, 100, 100) + "</sounds>"
                + "<movieView><id>m1</id><path>clip.mp4</path>" + rect(0, 200, 200, 100) + "</movieView>");
        assertEquals(0, TestBook.open(book));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerSetting.getInstance().initialize(activity);
        ViewSettings.getInstance().setScreenSize(new Point(480, 800));
        pager = new CustomViewPager(activity);
        root = new FrameLayout(activity);
        root.addView(pager, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root);

        DifBookMeta meta = new DifBookMeta();
        assertEquals(0, AppUtils.fetchBookMeta(meta, new IntEx()));
        List pages = new ArrayList();
        assertEquals(0, AppUtils.fetchPageList(pages));
        pager.setPageViewListener(recorder());
        pager.setViewPagerParam(book.getPath(), meta, pages);
        pager.setPageViewMode(new LayoutMode(1));
        adapter = (BookPagerAdapter) pager.getAdapter();
        assertEquals("00000001", pager.navigateToOffset("00000001", 65));
        adapter.loadBookPage("00000001");
        settle();
    }

    @Test
    public void showsTheFirstPageAndTurnsToTheSpreadAfterIt() throws Exception {
        // Right binding (the default): page 1 alone is the right-most position, pages 2 and 3
        // form the spread to its left.
        assertEquals(2, adapter.getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(200, page(1).getDrawable().getIntrinsicWidth());
        assertEquals(300, page(1).getDrawable().getIntrinsicHeight());

        assertTrue(pager.moveByEvent(new PageIndex(1)));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pager.getCurrentPageItem().isOffsetVisible("00000003"));
        assertFalse(pager.moveByEvent(new PageIndex(1)));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void doubleTapZoomsToTwiceTheFitAndBack() throws Exception {
        PageView page = page(1);
        float fit = Math.min(480f / 200, 800f / 300);
        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 240, 400));
        page.onDoubleTap(event(MotionEvent.ACTION_UP, 240, 400));
        settle();
        assertEquals(2 * fit, scale(page), 0.01);
        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 240, 400));
        page.onDoubleTap(event(MotionEvent.ACTION_UP, 240, 400));
        settle();
        assertEquals(fit, scale(page), 0.01);
    }

    @Test
    public void tapsOnLinksReachTheirHandlers() throws Exception {
        // The 200x300 page is fitted at 2.4 and centred: page (x, y) is screen (2.4x, 40 + 2.4y).
        tap(240, 160);
        tap(120, 400);
        tap(360, 400);
        tap(240, 640);
        assertEquals(List.of("web https://example.org/a", "jump 00000003", "sound 00000001 s1",
                "movie 00000001 m1"), calls);
    }

    private void tap(int x, int y) throws Exception {
        page(1).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        page(1).dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        settle();
    }

    private static float scale(PageView page) {
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        return values[0];
    }

    private PageView page(int position) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return (PageView) adapter.pageViews.get(position);
    }

    private static MotionEvent event(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private static String rect(int x, int y, int w, int h) {
        return "<rect><x>" + x + "</x><y>" + y + "</y><w>" + w + "</w><h>" + h + "</h></rect>";
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private PageViewListener recorder() {
        return new PageViewListener() {
            public void onLoadStarted() { }
            public void onLoadFinished() { calls.add("bookmark"); }
            public void onPageShown() { }
            public void onPageHidden() { calls.add("invalid link"); }
            public void onReset() { }
            public void showImage(String offset) { calls.add("jump " + offset); }
            public void playSound(String message) { calls.add("message " + message); }
            public void showMovie(String offset, String label) { calls.add("sound " + offset + " " + label); }
            public void showPopup(String offset, String label) { calls.add("popup " + offset + " " + label); }
            public void showSoundArea(String offset, String label) { calls.add("movie " + offset + " " + label); }
            public void showError(int errorType) { calls.add("error " + errorType); }
            public void openLink(String href) { calls.add("web " + href); }
            public void setLoading(boolean isLoading) { }
            public void setInteractive(boolean interactive) { }
            public void setRichAreaVisible(boolean visible) { }
            public void onPageIndexChanged(PageIndex pageIndex) { calls.add("turn " + pageIndex.getIndex()); }
            public void setScale(float scale) { }
            public void setPageRect(float x, float y, float zoom, boolean animated) { }
            public void onBarsVisibilityChanged(int visibility) { }
        };
    }
}
