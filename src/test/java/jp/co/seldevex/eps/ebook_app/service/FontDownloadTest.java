/*
 * Puts an encrypted font into the fake store, binds the service, runs the font job and checks both
 * a successful run and a refused file. storeFont writes each font in the form the download
 * expects, and download issues the client calls in the order the activity uses before waiting for
 * the service to go idle. After the job, the test reads back the state (5 on success, 7 on
 * failure) and the queue-size field, which carries the result code.
 */
package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.book.font.FontInfoParser;
import app.common.ContentPaths;
import app.common.StorageLocation;
import app.resource.AppConstants;
import jp.co.seldevex.cipher.Cipher;
import jp.co.seldevex.cipher.CipherKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the viewer fonts (mode 1): the font group list, then each font file, decrypted into place. */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	/**
	 * The plain bytes that every test expects to find on disk after decryption.
	 */
	public static final byte[] FONT = "OTTO font tables and glyph outlines of the stand-in font".getBytes(StandardCharsets.US_ASCII);

	/** The store keeps a font encrypted with the font key, its first 8 bytes inverted, as the app's cipher writes it. */
	public static void storeFont(File store, String group, String name) throws Exception {
		// Works on a copy so that the shared FONT array stays plain for later comparisons.
		byte[] flipped = FONT.clone();
		// XOR with 0xff inverts each of the first 8 bytes, and the download has to undo this after
		// decrypting.
		for (int i = 0; i < 8; i++) {
			flipped[i] ^= (byte) 0xff;
		}
		Cipher cipher = new Cipher();
		assertEquals(0, cipher.initAndAuthenticate());
		assertEquals(0, cipher.selectKey(CipherKey.KEY4.getKeyId()));
		// Rounds up to whole 16-byte blocks and adds a full block when the length is already a
		// multiple of 16. For example, 56 bytes give 64 and 64 bytes give 80.
		byte[] out = new byte[flipped.length + 16 - flipped.length % 16];
		// Encrypts the flipped bytes into out with the font key. A negative return counts as
		// failure.
		assertTrue(cipher.crypt(1, CipherKey.KEY4.getKeyBytes(), 16, new byte[16], 16, flipped, flipped.length, out, 0, true) >= 0);
		File dir = new File(store, "fonts/" + group);
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), out);
	}

	/** DownloadFontBaseActivity.startDownload, then polling until the service is idle. */
	private void download() throws Exception {
		// Clears any earlier mode-1 task before the font URL is set.
		DownloadServiceClient.cancelTask(1);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_font));
		DownloadServiceClient.getSpeed();
		app.await();
	}

	@Test
	public void fontsArriveDecryptedWithTheirGroupInfo() throws Exception {
		storeFont(app.store, "g1", "mincho.otf");
		app.bind();
		download();
		// State 5 with a queue size of 0 is the success outcome used throughout these tests.
		assertEquals(5, DownloadServiceClient.getState(null));
		assertEquals(0, DownloadServiceClient.getQueueSize());
		assertArrayEquals(FONT, Files.readAllBytes(new File(ContentPaths.getFontsPath("g1"), "mincho.otf").toPath()));
		// The encrypted copies are gone; the group description is kept encrypted beside the fonts.
		assertFalse(new File(ContentPaths.getFontDirectory(StorageLocation.MAIN)).exists());
		FontInfoParser info = new FontInfoParser("g1");
		assertEquals(0, info.parseXml(info.readFontInfo()));
		assertEquals("mincho.otf", info.getFontGroup().getFontFiles().get(0).getFontName());
	}

	@Test
	public void aRefusedFileLeavesNoFontsAndReportsTheCode() throws Exception {
		storeFont(app.store, "g1", "mincho.otf");
		app.bind();
		// The next fontfile request gets a 500 response, so the job fails at the file step after
		// the group list has been fetched.
		app.server.failNext("fontfile", 500);
		download();
		assertEquals(7, DownloadServiceClient.getState(null));
		// The error code comes back through getQueueSize.
		assertEquals(23154689, DownloadServiceClient.getQueueSize());
		// No decrypted font is left in the group's folder after the failure.
		assertFalse(new File(ContentPaths.getFontsPath("g1"), "mincho.otf").exists());
	}
}
