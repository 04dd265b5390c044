/*
 * Opens koma books through Viewer and through the CallCs launcher. One test turns a four-koma book
 * whose first koma shows a balloon and then a hot area; that area's koma jump runs only when the
 * area is chosen with CENTER. Another enters a koma through each listed transition effect and
 * waits for it to end; a third checks that a book wider than tall asks for landscape; the last
 * checks that CallCs passes its content_path on to the viewer as "name" and finishes.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

/** Comic (koma) mode from the launcher's intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderKomaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Every effect number the transition player knows, each played once on a page turn. */
	private static final int[] EFFECTS = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15, 16, 17, 18, 19, 20,
			50, 51, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73,
			74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96,
			97, 100, 109, 110, 111, 112, 113, 114, 115, 116, 119, 120, 121, 122, 127, 128, 129, 130, 131,
			132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 149, 151,
			152, 153 };

	@Test
	public void stepsPanelsWithBalloonAndHotArea() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		// Four komas; the one hot area covers the 240 by 320 screen.
		book.files = 4;
		book.hotRects = new int[][] { { 0, 0, 240, 320 } };
		int[][] one = { { 0, 0, 0, 0, 0 } };
		book.face().prog(new int[] { 0 }, new int[][][] {
				{ { 0, 0, 0, 0, 0 }, { 0, 1, 0, 0, 0 }, { 0, 0, 12, 3, 0, 1 } },	// balloon, then a hot
				one, one, one }).komaFiles(4, 1);								// area jumping to koma 3

		Viewer v = Viewer.open(dir);
		v.settle(3);
		assertEquals(0, v.canvas().m_koma.getKomaNo());
		assertNull(v.canvas().m_BSImage.m_imgBalloon);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_BSImage.m_imgBalloon != null, 5000));
		assertEquals(60, v.canvas().m_BSImage.m_imgBalloon.getWidth());
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);				// the hot area's step: its jump waits
		v.settle(3);
		assertNull(v.canvas().m_BSImage.m_imgBalloon);
		// The hot-area step moves nothing by itself: the balloon is gone and the koma is still 0.
		assertEquals(0, v.canvas().m_koma.getKomaNo());
		v.key(KeyEvent.KEYCODE_DPAD_CENTER);			// choosing the hot area runs it
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 3, 5000));
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.close());
	}

	@Test
	public void everyTransitionEffectPlaysToItsEnd() throws Exception {
		File dir = tmp.newFolder("effects");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		// One koma per effect plus a first koma with effect 0, so koma k is entered through
		// EFFECTS[k - 1]; koma 1, for example, is entered through effect 2.
		book.files = EFFECTS.length + 1;
		int[][][] steps = new int[book.files][][];
		int[] trans = new int[book.files];
		for (int k = 0; k < book.files; k++) {
			steps[k] = new int[][] { { 0, 0, 0, 0, 0 } };
			trans[k] = k == 0 ? 0 : EFFECTS[k - 1];
		}
		book.face().prog(trans, steps).komaFiles(book.files, 0);

		Viewer v = Viewer.open(dir);
		v.settle(3);
		for (int k = 1; k < book.files; k++) {
			final int next = k;
			v.key(KeyEvent.KEYCODE_DPAD_LEFT);
			// An effect counts as ended when the koma number has moved, the option menu is visible
			// again and the viewer is ready; the message names the effect, the viewer's state and
			// the koma, so a failure shows where it stopped.
			boolean done = v.until(() -> v.canvas().m_koma.getKomaNo() == next
					&& v.canvas().isOptionMenuVisible() && v.ready(3), 5000);
			assertTrue("effect " + EFFECTS[k - 1] + ": " + v.state() + ", koma " + v.canvas().m_koma.getKomaNo(), done);
		}
		v.close();
	}
	@Test
	public void landscapeBookTurnsTheScreen() throws Exception {
		File dir = tmp.newFolder("wide");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		// A clip 320 wide and 240 high makes the book wider than tall.
		book.clipW = 320;
		book.clipH = 240;
		book.face().prog(new int[] { 0 }, new int[][][] { { { 0, 0, 0, 0, 0 } } }).komaFiles(1, 0);

		Viewer v = Viewer.open(dir);
		assertTrue(v.until(() -> v.reader.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 10000));
		// Robolectric does not turn the screen on request, so the test sets the landscape
		// qualifier and delivers the configuration change itself.
		RuntimeEnvironment.setQualifiers("+land");		// the device turns as asked
		v.controller.configurationChange(v.reader.getResources().getConfiguration());
		v.settle(3);
		int[] disp = v.canvas().m_BSImage.getRealDisp();
		assertTrue(disp[2] > disp[3]);
		v.close();
	}
	@Test
	public void callCsForwardsThePathToTheViewer() throws Exception {
		File dir = tmp.newFolder("called");
		new BsBook(dir, BsBook.KOMA).face().prog(new int[] { 0 }, new int[][][] { { { 0, 0, 0, 0, 0 } } })
				.komaFiles(1, 0);
		// CallCs reads the book's folder from content_path.
		Intent call = new Intent(Intent.ACTION_VIEW).putExtra("content_path", dir.getPath());
		CallCs callCs = Robolectric.buildActivity(CallCs.class, call).setup().get();
		// CallCs finishes during setup once it has started the viewer.
		assertTrue(callCs.isFinishing());
		Intent forwarded = shadowOf(callCs).getNextStartedActivity();
		assertEquals(dir.getPath(), forwarded.getStringExtra("name"));
		// The forwarded intent alone is enough to open the book.
		Viewer v = Viewer.start(forwarded);
		v.settle(3);
		v.close();
	}
}
