/*
 * Drives the page-turn animators through a Robolectric activity and checks which direction each
 * turn reports. Each test attaches a view through show, which wires up a Recorder, sets the white
 * current page and discards the progress values produced during setup. A turn starts when an
 * effect page is set and isReady or isDragging is called. The test then advances the main looper
 * until the listener receives the turn's value. The slide and none modes finish after looper time
 * alone, but the curl also needs real time to pass, so it is polled through turn.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationView;

/** Page turns through the animators the sheet view drives: none, slide and curl. */
@RunWith(RobolectricTestRunner.class)
public class PageTurnAnimationTest {

	/**
	 * Keeps only the progress values, in order of arrival, because those values carry the turn
	 * direction the tests compare.
	 */
	static class Recorder implements PageAnimationListener {
		final List<Integer> progress = new ArrayList<>();
		public void onPageAnimationEnd() { }
		public void onPageAnimationFlag(boolean forward) { }
		public void onPageAnimationProgress(int p) { progress.add(p); }
	}

	private static Bitmap page(int color) {
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * The 400 by 600 layout gives the view a size before the first page is set.
	 */
	private Recorder show(Activity activity, PageAnimationView view) {
		activity.setContentView((android.view.View) view, new ViewGroup.LayoutParams(400, 600));
		Recorder recorder = new Recorder();
		view.setPageAnimationListener(recorder);
		view.setCurrentPage(page(0xFFFFFFFF));
		ShadowLooper.idleMainLooper();
		// Setting the first page and idling may already report progress, so the list is emptied to
		// leave only the turns that follow.
		recorder.progress.clear();
		return recorder;
	}

	@Test
	public void slideAndNoneReportTheTurnedDirection() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Every mode gets a fresh animator and a fresh listener, so values from one mode cannot
		// leak into the next mode's assertion.
		for (int mode : new int[] { 0, 1, 2 }) {
			SimpleAnimator animator = new SimpleAnimator(activity, null);
			animator.setMode(mode);
			animator.setVertical(false);
			Recorder recorder = show(activity, animator);

			animator.setEffectPage(page(0xFF0000FF));
			animator.isReady();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			animator.setEffectPage(page(0xFF00FF00));
			animator.isDragging();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The isReady turn is expected to report 1 and the isDragging turn 2, in that order,
			// for all three modes.
			assertEquals("mode " + mode, List.of(1, 2), recorder.progress);
		}
	}

	/** The curl times its motion by the wall clock, so real time has to pass between ticks. */
	private static void turn(Recorder recorder) throws InterruptedException {
		// Waits at most one real minute, sleeping 20 ms and then running 50 ms of looper time on
		// each pass, until any progress value arrives.
		for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1); recorder.progress.isEmpty(); ) {
			assertTrue("the page did not turn", System.nanoTime() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void curlTurnsForwardAndBack() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CurlAnimationView curl = new CurlAnimationView(activity, false, null, null);
		Recorder recorder = show(activity, curl);

		// Without an incoming page nothing turns.
		assertEquals(false, curl.isReady());
		// A refused turn still reports progress, and the value it reports is 0.
		assertEquals(List.of(0), recorder.progress);
		recorder.progress.clear();

		curl.setEffectPage(page(0xFF0000FF));
		assertTrue(curl.isReady());
		turn(recorder);
		assertEquals(1, recorder.progress.size());
		int forward = recorder.progress.get(0);
		recorder.progress.clear();

		curl.setEffectPage(page(0xFF00FF00));
		assertTrue(curl.isDragging());
		turn(recorder);
		assertEquals(1, recorder.progress.size());
		// Only the direction values themselves are unknown here: both must be non-zero and must
		// differ from each other.
		assertTrue(forward != 0 && recorder.progress.get(0) != 0 && forward != recorder.progress.get(0));
	}
}
