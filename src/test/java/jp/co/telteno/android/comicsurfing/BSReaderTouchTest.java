/*
 * Drives the comic reader through a three-panel book by touch and keys. A tap and a quick swipe
 * each advance one panel. A tap near the top or a long press opens the main menu, and BACK closes
 * it. SEARCH changes neither the reader nor the panel number.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderTouchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tapLongPressSwipeAndKeys() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		book.files = 3;
		// One step with all fields zero, shared by the three panels; prog gets the single
		// transition 0, which repeats for every panel.
		int[][] oneStep = { { 0, 0, 0, 0, 0 } };
		book.face().prog(new int[] { 0 }, new int[][][] { oneStep, oneStep, oneStep }).komaFiles(3, 0);
		Viewer v = Viewer.open(dir);
		// 3 is the koma proc; settle waits until its loop idles, so whatever the last input
		// started has ended.
		v.settle(3);

		v.tap(160, 300);								// tap: next panel
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		v.settle(3);
		v.move(60, 300, 200, 300, 120);					// quick swipe to the right: next panel
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 2, 5000));
		v.settle(3);

		v.tap(160, 40);									// tap in the top fifth: main menu
		assertTrue(v.until(v.reader::isMainMenuVisible, 5000));
		v.key(KeyEvent.KEYCODE_BACK);					// BACK closes the menu, not the viewer
		assertFalse(v.reader.isMainMenuVisible());
		v.longPress(160, 300);							// long press: the menu again
		assertTrue(v.until(v.reader::isMainMenuVisible, 5000));
		v.key(KeyEvent.KEYCODE_BACK);

		v.key(KeyEvent.KEYCODE_SEARCH);					// swallowed
		v.settle(3);
		assertFalse(v.reader.isFinishing());
		assertEquals(2, v.canvas().m_koma.getKomaNo());
		v.close();
	}
}
