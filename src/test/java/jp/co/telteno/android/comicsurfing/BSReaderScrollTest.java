package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.awt.Color;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderScrollTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File book() throws Exception {
		File dir = tmp.newFolder("scroll");
		BsBook book = new BsBook(dir, BsBook.RSCRL);
		book.files = 2;
		book.face();
		byte[][] images = { BsBook.png(240, 640, Color.CYAN), BsBook.png(100, 50, Color.WHITE) };
		for (int p = 0; p < 2; p++) {
			book.scrollPage(p,
					new int[][] { { 0, 0, 240, 320 }, { 0, 320, 240, 320 } },
					new int[][] { { 20, 20, 100, 50, 0, 1 } },
					new int[][] { { 0, 0, 240, 640, 0 }, { 20, 20, 100, 50, 1 } },
					images);
		}
		return dir;
	}

	@Test
	public void scrollsPages() throws Exception {
		Viewer v = Viewer.open(book());
		v.settle(4);
		assertEquals(0, v.canvas().m_rscrl.getRScrlPageNo());
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		v.settle(4);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		v.settle(4);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_rscrl.getRScrlPageNo() == 1, 10000));
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.close());
	}
}
