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

import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

@RunWith(RobolectricTestRunner.class)
public class BSReaderKomaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void opensKomaBookAndStepsThroughPanelsAndPages() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		book.files = 2;
		book.face().prog(0, new int[][][] {
				{ { 0, 0, 0, 0, 0 }, { 0, 1, 0, 0, 0 } },
				{ { 0, 0, 0, 0, 0 } } }).komaFiles(2, 1);

		Viewer v = Viewer.open(dir);
		v.settle(3);
		assertEquals(0, v.canvas().m_koma.getKomaNo());
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);	// next step: balloon 1
		v.settle(3);
		assertEquals(0, v.canvas().m_koma.getKomaNo());
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);	// last step: next page
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 10000));
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.close());
	}
}
