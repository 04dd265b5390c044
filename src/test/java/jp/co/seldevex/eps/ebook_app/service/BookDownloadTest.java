/*
 * Exercises the book-download path of the download service against the store server that
 * AppUnderTest starts for each test. The first two tests go through DownloadServiceClient after
 * bind(): a synced purchase's stored download key, or hand-built licence URLs, are queued in mode
 * 2 and run until the store refuses the licence or the run is stopped. The remaining tests drive
 * BookServiceClient directly, with a request built from a parsed offline licence URL, covering
 * resuming at an offset, BSRMF re-encryption with an inverted 8-byte header, cancelling and error
 * codes.
 */
package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.book.query.BookContentDao;
import app.crypto.stream.BookServiceClient;
import app.crypto.stream.HeaderSkippingCipherStream;
import app.common.PurchaseFlag;
import app.db.MbjDatabaseHelper;
import app.resource.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: downloading a bought book. The store refuses every licence, so the service's run is shown
 * up to that refusal; the file transfer that follows a licence is tested from behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {
	/**
	 * Before each test the rule sets up the app's singletons and a fresh store folder and server;
	 * afterwards it unbinds the service and stops the server.
	 */
	@Rule
	public AppUnderTest app = new AppUnderTest();

	private static final String TEXT = "A book of some length, long enough for a chunk or two. 0123456789";

	@Test
	public void theDownloadListStopsAtTheLicenceRefusal() throws Exception {
		// Registration comes first so the store knows u1; the purchase then puts b1 into u1's book
		// list.
		app.register();
		app.book("b1", "title=Winter\nformat=XMDF", "b1.zbf", TEXT);
		app.server.purchase("u1", "b1");
		app.bind();
		// cancelTask(4), startDownload with the list URL and start() run the book-list sync that
		// writes b1's entry to the database.
		DownloadServiceClient.cancelTask(4);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_contents_list));
		DownloadServiceClient.start();
		app.await();
		SQLiteDatabase db = new MbjDatabaseHelper(app.context).getReadableDatabase();
		// The key to download is the entry's stored download URL, so it exists only after the sync
		// has finished.
		String key = new BookContentDao(db).findEntry("u1", "b1").getDownloadUrl();
		db.close();

		// DownloadListActivity.startSelectedDownloads
		assertEquals(0, DownloadServiceClient.getDownloadMode());
		// The mode is asserted as 0 first, so the sync did not leave it changed; mode 2 runs the
		// keys added next.
		DownloadServiceClient.setDownloadMode(2);
		DownloadServiceClient.addDownloads(Collections.singletonList(key));
		DownloadServiceClient.startDownload();
		app.await();
		assertEquals(key, DownloadServiceClient.getCurrentKey());
		// After the refusal the key stays current, the progress field holds the code reported for
		// the refusal, and the queue is emptied.
		assertEquals(7, DownloadServiceClient.getState(key));
		assertEquals(23136665, DownloadServiceClient.getProgress(key));
		assertEquals(PurchaseFlag.NO.getValue(), DownloadServiceClient.getStatus(key));
		assertEquals(0, DownloadServiceClient.getDownloadList().size());
	}

	/** Stopping the list while the first licence is asked for cancels the books still waiting. */
	@Test
	public void stopCancelsTheWaitingBooks() throws Exception {
		app.register();
		app.bind();
		// The licence URL is the top URL with /top swapped for /license and the book id as
		// RequestData; the second key differs only in the id.
		String first = app.url(AppConstants.h_url_top).replace("/top", "/license") + "?RequestData=b1";
		String second = first.replace("b1", "b2");
		// With the server held, the first licence request stays unanswered; the loop waits up to
		// 500 times 10 ms for the first key to reach state 2.
		app.server.hold();
		DownloadServiceClient.setDownloadMode(2);
		DownloadServiceClient.addDownloads(java.util.Arrays.asList(first, second));
		DownloadServiceClient.startDownload();
		for (int i = 0; i < 500 && DownloadServiceClient.getState(first) != 2; i++) {
			Thread.sleep(10);
		}
		assertEquals(2, DownloadServiceClient.getDownloadList().size());
		// Stopping before release means the held reply arrives after the stop, so b2, never
		// started, ends in state 6 and the list is cleared.
		DownloadServiceClient.stopDownload();
		app.server.release();
		app.await();
		assertEquals(6, DownloadServiceClient.getState(second));
		assertEquals(0, DownloadServiceClient.getDownloadList().size());
	}

	/** What follows the licence: the book's part is fetched into the content folder, resuming at an offset. */
	@Test
	public void aPartDownloadsAndResumes() throws Exception {
		app.book("b1", "format=XMDF", "b1.zbf", TEXT);
		File dir = app.newFolder("content");
		File partial = new File(dir, "b1.zbf");
		// The first 20 bytes on disk stand for an earlier partial download; offset 20 makes the
		// client fetch only the rest.
		Files.write(partial.toPath(), TEXT.substring(0, 20).getBytes(StandardCharsets.UTF_8));
		ContentLicense license = new ContentLicense();
		SyncState part = part("b1.zbf");
		BookServiceClient client = client(license, "b1", "b1.zbf", 20);

		assertEquals(0, client.downloadToFile(license, part, dir.getPath(), "b1", "XMDF"));
		assertEquals(TEXT, new String(Files.readAllBytes(partial.toPath()), StandardCharsets.UTF_8));
		// Only the resumed bytes count as downloaded, TEXT.length() minus 20, while the part's
		// last-sync time records the full length.
		assertEquals(TEXT.length() - 20, license.getBytesDownloaded());
		assertEquals(TEXT.length(), part.getLastSyncTime());
		assertFalse(client.isStopped());
	}

	/** A BSRMF .bin part is stored re-encrypted: AES-CBC keyed by SHA-256 of the key, first 8 bytes inverted. */
	@Test
	public void aBsrmfPartIsStoredReEncrypted() throws Exception {
		app.book("b2", "format=BSRMF", "b2.bin", TEXT);
		File dir = app.newFolder("content");
		ContentLicense license = new ContentLicense();
		// The fourth argument, key-b2, is the key the stored file is re-encrypted with.
		assertEquals(0, client(license, "b2", "b2.bin", 0).downloadToFile(license, part("b2.bin"), dir.getPath(), "key-b2", "BSRMF"));

		byte[] digest = MessageDigest.getInstance("SHA-256").digest("key-b2".getBytes(StandardCharsets.UTF_8));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 digest bytes are the AES key and the last 16 the IV.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
		byte[] plain = aes.doFinal(Files.readAllBytes(new File(dir, "b2.bin").toPath()));
		// XOR with 0xff undoes the inversion of the first 8 plaintext bytes.
		for (int i = 0; i < 8; i++) {
			plain[i] ^= (byte) 0xff;
		}
		assertEquals(TEXT, new String(plain, StandardCharsets.UTF_8));
	}

	/** Short reads hand the BSRMF part over in pieces: still exactly its first 8 bytes are inverted. */
	@Test
	public void aBsrmfHeaderSplitOverShortReadsIsInvertedOnce() throws Exception {
		SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
		IvParameterSpec iv = new IvParameterSpec(new byte[16]);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] text = TEXT.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HeaderSkippingCipherStream stream = new HeaderSkippingCipherStream(out, aes);
		// Writes of 1, 3 and then the remaining bytes split the 8-byte header over three calls,
		// the last of which holds bytes 4 to 7 plus the body.
		stream.write(text[0]);
		stream.write(text, 1, 3);
		stream.write(text, 4, text.length - 4);
		stream.close();

		// The same key and IV are set up again to decrypt what close() flushed.
		aes.init(Cipher.DECRYPT_MODE, key, iv);
		byte[] plain = aes.doFinal(out.toByteArray());
		for (int i = 0; i < 8; i++) {
			plain[i] ^= (byte) 0xff;
		}
		assertEquals(TEXT, new String(plain, StandardCharsets.UTF_8));
	}

	@Test
	public void cancelStopsBeforeWritingAndErrorsCarryTheirCodes() throws Exception {
		app.book("b1", "format=XMDF", "b1.zbf", TEXT);
		File dir = app.newFolder("content");
		ContentLicense license = new ContentLicense();
		BookServiceClient client = client(license, "b1", "b1.zbf", 0);
		// Cancelling first still returns 0, but the client reports stopped and nothing is written,
		// so the file's length is 0.
		client.cancel();
		assertEquals(0, client.downloadToFile(license, part("b1.zbf"), dir.getPath(), "b1", "XMDF"));
		assertTrue(client.isStopped());
		assertEquals(0, new File(dir, "b1.zbf").length());

		// A file the store does not have: the header carries the refusal.
		assertEquals(23136665, client(license, "b1", "none.zbf", 0).downloadToFile(license, part("x"), dir.getPath(), "b1", "XMDF"));
		// A reply without the header's magic.
		BookServiceClient xml = client(license, "b1", "b1.zbf", 0);
		// The auth URL answers without the header's magic, giving its own error code.
		xml.setUrl(app.url(AppConstants.h_url_app_auth));
		assertEquals(23146498, xml.downloadToFile(license, part("x"), dir.getPath(), "b1", "XMDF"));
		// The next file request gets HTTP 404, which maps to yet another code.
		app.server.failNext("file", 404);
		assertEquals(23146497, client(license, "b1", "b1.zbf", 0).downloadToFile(license, part("x"), dir.getPath(), "b1", "XMDF"));
	}

	/**
	 * The part carries only its token, the file name the download is stored under.
	 */
	private static SyncState part(String name) {
		SyncState part = new SyncState();
		part.setToken(name);
		return part;
	}

	/** The request BookDownloadManager builds from a part's offline licence URL. */
	private BookServiceClient client(ContentLicense license, String book, String name, int offset) {
		// The offline licence data is the store's /file URL naming book and file; once parsed, its
		// session id becomes the request URL and its params the query.
		license.setOfflineLicenseData(app.url(AppConstants.h_url_top).replace("/top", "/file") + "?bookId=" + book + "&name=" + name);
		assertEquals(0, license.parseOfflineLicense());
		BookServiceClient client = new BookServiceClient();
		client.setUrl(license.getSessionId());
		client.setParams(license.getParams());
		client.setOffset(String.valueOf(offset));
		return client;
	}
}
