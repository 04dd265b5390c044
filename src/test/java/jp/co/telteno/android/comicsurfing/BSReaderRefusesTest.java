/*
 * Opens one-frame comics that the viewer must refuse and checks how each one ends. The koma helper
 * builds such a book with a chosen file version. One test passes key extras for a plain file and
 * expects the VUKEY error dialog. The other gives a newer version and expects the viewer to finish
 * at once with the converted FILEVERSION code.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderRefusesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File koma(int major, int minor) throws Exception {
		File dir = tmp.newFolder();
		BsBook book = new BsBook(dir, BsBook.KOMA);
		// major and minor set the built file's version; 4.0 gets past the version check to the key
		// error, while 4.4 is refused outright.
		book.major = major;
		book.minor = minor;
		book.face().prog(new int[] { 0 }, new int[][][] { { { 0, 0, 0, 0, 0 } } }).komaFiles(1, 0);
		return dir;
	}

	@Test
	public void bsrmfKeysOnPlainFilesAreRefused() throws Exception {
		Map<String, Object> extras = new HashMap<>();
		extras.put("skdm_vcsu", new byte[16]);
		extras.put("skhw_vcsu", new byte[16]);
		Viewer v = Viewer.open(koma(4, 0), extras);
		assertTrue(v.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ErrorCode.ERRCODE_VUKEY.getString(), shadowOf(error).getMessage().toString());
		// The worker shows the error, then waits in its proc 2 loop, which the button ends.
		assertTrue(v.until(() -> v.ready(2), 15000));
		// The negative button ends that wait loop, after which finished collects the viewer's end;
		// the end code is not checked in this test.
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		v.finished();
	}

	@Test
	public void newerFileVersionIsRefused() throws Exception {
		Viewer v = Viewer.open(koma(4, 4));
		// codeConversion returns an Integer, so the int from finished is boxed to compare the two
		// as objects.
		assertEquals(Phase2CodeMap.codeConversion(ErrorCode.ERRCODE_FILEVERSION.getErrorID()),
				Integer.valueOf(v.finished()));
	}
}
