package jp.co.seldevex.dnpiv.view.railbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import app.db.util.AppUtils;
import app.reader.ids.ResourceIds;
import app.view.NavigationSource;
import app.view.ViewSettings;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import jp.booksmart.bookers.R;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rail-bar thumbnail strip (job 6): one item per spread, thumbnails from the engine, taps jump. */
@RunWith(RobolectricTestRunner.class)
public class RailBarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stripHoldsTheSpreadsAndATapJumpsToThePage() throws Exception {
        File book = TestBook.make(tmp.newFolder("book"), new int[] {200, 300}, new int[] {200, 300},
                new int[] {200, 300});
        TestBook.write(book, "toc.txt", "1\tStart\n2\tMiddle\n");
        assertEquals(0, TestBook.open(book));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewSettings.getInstance().setScreenSize(new Point(480, 800));
        activity.setContentView(R.layout.v_dnpiv_rail_bar_base);
        RailBarView rail = activity.findViewById(ResourceIds.v_dnpiv_rail_bar_base);
        rail.bindViews();
        List<String> calls = new ArrayList<>();
        rail.setListener(new RailBarListener() {
            public void onAction(NavigationSource action) { calls.add("action " + action); }
            public void onOffsetSelected(String offset) { calls.add("go " + offset); }
        });
        DifBookMeta meta = new DifBookMeta();
        assertEquals(0, AppUtils.fetchBookMeta(meta, new IntEx()));
        List chapters = new ArrayList();
        DifViewerManager.getV2Instance().getChapterList(chapters, new IntEx());
        rail.setRailBarParam(meta, chapters);

        Gallery gallery = activity.findViewById(ResourceIds.v_dnpiv_rail_bar);
        // Right binding: the spread of pages 2 and 3 is first, page 1 (selected) last.
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
        View spread = gallery.getAdapter().getView(0, null, gallery);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ImageView left = spread.findViewById(ResourceIds.v_dnpiv_rail_bar_left_thumbnail);
        assertNotNull(((BitmapDrawable) left.getDrawable()).getBitmap());

        View thumbnail = spread.findViewById(ResourceIds.v_dnpiv_rail_bar_left_thumbnail_layout);
        long t = SystemClock.uptimeMillis();
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        gallery.performItemClick(spread, 0, 0);
        // The left thumbnail of a right-bound spread is its later page.
        assertEquals(List.of("go 00000003"), calls);
    }
}
