/*
 * Reads a three-frame comic to its last frame, closes the viewer, and opens the same folder again
 * to check that reading resumes there. The verified index makes the folder a downloaded book, and
 * the position is kept for such books. Each DPAD_DOWN advances one frame. Settling between the two
 * presses lets the first move finish before the second key arrives.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.book.font.BookIndexParser;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

/** The reading position is kept when the viewer ends and the next opening starts there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderPositionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void positionSavedOnExitAndResumed() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		book.files = 3;
		int[][] one = { { 0, 0, 0, 0, 0 } };
		book.face().prog(new int[] { 0 }, new int[][][] { one, one, one }).komaFiles(3, 0);
		// a downloaded book carries its index, through which the position is stored
		assertEquals(0, new BookIndexParser(dir.getPath()).verifyIndex("<book><common><bookId>bs1</bookId>"
				+ "<bookTitle>Test</bookTitle></common><contents><userId>u1</userId><format>BSF</format>"
				+ "<freesheet>false</freesheet></contents></book>"));

		Viewer first = Viewer.open(dir);
		first.settle(3);
		assertEquals(0, first.canvas().m_koma.getKomaNo());
		first.key(KeyEvent.KEYCODE_DPAD_DOWN);
		first.settle(3);
		first.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(first.until(() -> first.canvas().m_koma.getKomaNo() == 2, 5000));
		// Closing returns the ordinary end code, codeConversion(-1), as a normal exit does
		// elsewhere in these tests.
		assertEquals((int) Phase2CodeMap.codeConversion(-1), first.close());

		Viewer again = Viewer.open(dir);
		again.settle(3);
		// The second viewer starts at frame 2 with no key pressed, so the position came from the
		// first viewer's close.
		assertEquals(2, again.canvas().m_koma.getKomaNo());
		again.close();
	}
}
