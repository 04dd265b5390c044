/*
 * Runs a continuous-scroll book built in a temporary folder through touch, the option menu and
 * rotation, reading its state back from the canvas's BSRScrl. The book helper makes two identical
 * pages of two frames with one balloon. Its arguments set the file's minor version, the terminals
 * bytes and gpp; the first two tests use the plain defaults. Most steps are followed by settle(4),
 * so the worker is idle before page number, bank, offset or scale is read from the same BSRScrl
 * object.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import java.awt.Color;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import app.reader.ids.MenuIds;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;
import jp.co.telteno.android.bsreader.rscrl.BSRScrl;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListTab;

/** Continuous-scroll mode from the launcher's intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderScrollTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Two pages of two frames each; a balloon (plane 1) sits in the first frame. */
	private File book(int minor, byte[] terminals, int gpp) throws Exception {
		File dir = tmp.newFolder("scroll");
		BsBook book = new BsBook(dir, BsBook.RSCRL);
		book.files = 2;
		book.minor = minor;
		book.terminals = terminals;
		book.gpp = gpp;
		book.face();
		// The first image, 240 by 640, covers both frames; the second, 100 by 50, has the
		// balloon's size.
		byte[][] images = { BsBook.png(240, 640, Color.CYAN), BsBook.png(100, 50, Color.WHITE) };
		for (int p = 0; p < 2; p++) {
			// Each page gets two 240 by 320 frames stacked to fill the 640-pixel height, one
			// balloon record, and two plane records, the second of which carries plane 1 at the
			// balloon's rectangle.
			book.scrollPage(p,
					new int[][] { { 0, 0, 240, 320 }, { 0, 320, 240, 320 } },
					new int[][] { { 20, 150, 100, 50, 0, 1 } },
					new int[][] { { 0, 0, 240, 640, 0 }, { 20, 150, 100, 50, 1 } },
					images);
		}
		return dir;
	}

	@Test
	public void balloonDragSwipeMenuAndPinch() throws Exception {
		Viewer v = Viewer.open(book(0, null, 0));
		v.settle(4);
		BSRScrl r = v.canvas().m_rscrl;
		assertEquals(0, r.getRScrlPageNo());

		v.tap(80, 230);									// on the balloon: it opens
		assertTrue(v.until(() -> v.top() == 6, 5000));
		v.tap(160, 300);								// and closes
		assertTrue(v.until(() -> v.ready(4), 5000));

		v.move(160, 400, 160, 100, 800);				// slow drag up: the page follows
		v.settle(4);
		// The vertical offset of the shown bank grows past 100 as the slow drag pulls the page,
		// without turning it.
		assertTrue(r.getPageOffset(r.getRScrlBank())[1] > 100);
		assertEquals(0, r.getRScrlPageNo());
		// A fast horizontal move of 190 pixels in 100 counts as a swipe and turns the page, where
		// the slow 300-pixel vertical drag did not.
		v.move(60, 300, 250, 300, 100);					// quick swipe: next page
		assertTrue(v.until(() -> r.getRScrlPageNo() == 1, 5000));
		v.settle(4);

		RoboMenu menu = new RoboMenu(v.reader);			// option menu: sequence and whole page
		assertTrue(v.until(() -> v.reader.onPrepareOptionsMenu(menu) | menu.size() > 0, 5000));
		// The test picks whichever sequence item flips the present mode, then waits for the mode
		// to change.
		int seq = r.isRScrlSeqScrl() ? MenuIds.v_c_bsr_option_menu_sequence_off : MenuIds.v_c_bsr_option_menu_sequence_on;
		assertTrue(menu.findItem(seq).isEnabled());
		assertTrue(menu.findItem(MenuIds.v_c_bsr_option_menu_whole_on).isEnabled());
		boolean wasSeq = r.isRScrlSeqScrl();
		shadowOf(v.reader).clickMenuItem(seq);
		assertTrue(v.until(() -> r.isRScrlSeqScrl() != wasSeq, 5000));
		v.settle(4);
		// This is the fitted scale before whole-page view; whole view must shrink it, and the
		// later pinch must enlarge it past this value.
		int fit = r.getScale();
		shadowOf(v.reader).clickMenuItem(MenuIds.v_c_bsr_option_menu_whole_on);
		assertTrue(v.until(r::isWholeView, 5000));
		v.settle(4);
		assertTrue(r.getScale() < fit);
		shadowOf(v.reader).clickMenuItem(MenuIds.v_c_bsr_option_menu_whole_off);
		assertTrue(v.until(() -> !r.isWholeView(), 5000));
		v.settle(4);

		shadowOf(v.reader).clickMenuItem(MenuIds.v_c_bsr_option_menu_list);	// the list screen
		Intent list = v.menuScreen();
		assertEquals(BSMenuListTab.class.getName(), list.getComponent().getClassName());
		// A cancelled result from the list screen tells the viewer the list closed without a
		// choice, so reading carries on.
		shadowOf(v.reader).receiveResult(list, Activity.RESULT_CANCELED, null);	// closed: back to reading
		v.settle(4);

		v.pinch(40, 200);								// pinch out: zoomed in
		v.settle(4);
		assertTrue(r.getScale() > fit);
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.close());
	}
	@Test
	public void releasedDragGlidesOn() throws Exception {
		Viewer v = Viewer.open(book(0, null, 0));
		v.settle(4);
		BSRScrl r = v.canvas().m_rscrl;
		// getScale is a percentage: at scale 200 the 160-pixel drag is 160 * 100 / 200 = 80 page
		// pixels.
		int dragged = 160 * 100 / r.getScale();		// 160 px on the screen, in page pixels
		v.move(160, 400, 160, 240, 400);				// drag up and let go while moving
		v.settle(4);
		// An offset beyond the dragged distance shows that the page kept moving after the finger
		// lifted.
		assertTrue(r.getPageOffset(r.getRScrlBank())[1] > dragged);	// the page glides on
		assertEquals(0, r.getRScrlPageNo());
		v.close();
	}
	@Test
	public void smartphoneBookTurnsWithTheDevice() throws Exception {
		// 4.3 content for terminal 29 (a smartphone entry of the device table) may rotate
		Viewer v = Viewer.open(book(3, new byte[] { 0, 0, 0, 0x04 }, 210));
		v.settle(4);
		// Content allowed to rotate asks for sensor orientation rather than a fixed one, and it
		// starts unrotated.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, v.reader.getRequestedOrientation());
		assertEquals(0, v.canvas().BSgetRotation());
		RuntimeEnvironment.setQualifiers("+land");
		shadowOf(v.reader.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// The landscape qualifier and the display rotation are set first, so the configuration
		// handed to the activity describes a turned device.
		v.controller.configurationChange(v.reader.getResources().getConfiguration());
		v.settle(4);
		// After the change, the canvas reports rotation 1, the same value as Surface.ROTATION_90.
		assertEquals(1, v.canvas().BSgetRotation());
		int[] disp = v.canvas().m_rscrl.getDisp();
		assertTrue(disp[2] > disp[3]);					// laid out across
		v.close();
	}
}
