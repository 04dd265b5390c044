/*
 * Robolectric tests of SplashView inflated into a bare Activity with the DIVF2 viewer info
 * selected. The first test checks the version text, that a boot step of 4 and 1 plus one increment
 * puts the bar at 2, and that the cancel button calls the listener. Hiding then fills the bar to 4
 * and keeps the view on screen until a delayed hide, which the test waits for. The second test
 * shows the view again right after hiding it and expects it still shown once that delay is long
 * past.
 */
package jp.co.seldevex.dnpiv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.reader.ids.ResourceIds;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.booksmart.bookers.R;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The boot splash (job 1): its progress, its cancel button and its delayed hide. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBarsTest {

    /**
     * Records each listener call in order; JUnit makes a new instance per test, so it starts
     * empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void splashShowsBootProgressCancelsAndHidesAfterTheBarIsFull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The viewer info is selected before the layout is inflated and initView runs.
        ViewerInfoFactory.selectInfo(activity, "DIVF2");
        activity.setContentView(R.layout.v_dnpiv_splash);
        SplashView splash = activity.findViewById(ResourceIds.v_dnpiv_splash_layer_layout);
        splash.initView();
        splash.setListener(() -> calls.add("cancel"));
        assertEquals("Version 1.0.0", ((TextView) activity.findViewById(ResourceIds.v_dnpiv_splash_version)).getText());
        // 4 is the full bar (see the 4 after hiding) and 1 the start, so one increment gives 1 + 1
        // = 2.
        splash.setBootStep(4, 1);
        splash.incrementProgress();
        ProgressBar progress = activity.findViewById(ResourceIds.v_dnpiv_splash_progress);
        assertEquals(2, progress.getProgress());
        activity.findViewById(ResourceIds.v_dnpiv_splash_cancel_button).performClick();
        assertEquals(List.of("cancel"), calls);

        // Hiding fills the bar to its full 4 at once.
        splash.setVisibility(View.GONE);
        assertEquals(4, progress.getProgress());
        // It says GONE at once but stays on the screen for a second with its bar full.
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(splash.isShown());
        // Each pass advances the main looper by 10 ms and also sleeps 10 ms of real time, until
        // the splash is gone or 90 seconds pass.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(90);
        while (splash.isShown()) {
            assertTrue("the splash still shown", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void splashShownAgainBeforeItsHideStaysShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerInfoFactory.selectInfo(activity, "DIVF2");
        activity.setContentView(R.layout.v_dnpiv_splash);
        SplashView splash = activity.findViewById(ResourceIds.v_dnpiv_splash_layer_layout);
        splash.initView();
        splash.setVisibility(View.GONE);
        splash.setVisibility(View.VISIBLE);
        // Well past the one-second hide of the first call.
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(2500);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Both checks hold only if the hide posted by the first call never took effect.
        assertTrue(splash.isShown());
        assertEquals(View.VISIBLE, splash.getVisibility());
    }
}
