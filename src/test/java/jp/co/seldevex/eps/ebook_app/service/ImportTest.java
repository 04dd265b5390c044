/*
 * Drives the service's import tasks through the client. The first test uses a map of book ids to
 * thumbnail URLs that fills the SD bookshelf. The second uses the single-file download into the
 * BOOKSMART folder. Each case sets the task mode with cancelTask, passes its inputs, starts the
 * service and waits with app.await, then reads the state, remaining count, key path and code back
 * from the client. serverUrl derives the fake server's other endpoints from its top URL.
 */
package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.common.ContentPaths;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.resource.AppConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: books fetched from a book id to URL map (mode 128) and the single-file download (mode 512). */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	/**
	 * Replaces the /top path of the server's top URL with another endpoint. For example, a URL
	 * ending in /top becomes one ending in /thumbnail. Note that replace changes every occurrence
	 * of /top.
	 */
	private String serverUrl(String path) {
		return app.url(AppConstants.h_url_top).replace("/top", "/" + path);
	}

	@Test
	public void theMapFillsTheBookshelfFolders() throws Exception {
		app.register();
		// A short byte array that starts with the PNG signature. The test only needs these bytes
		// to come back unchanged.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
		// b1 exists only in the store, so its cover has to be fetched from its thumbnail URL.
		Files.write(new File(app.book("b1", "title=One"), "cover.png").toPath(), png);
		// b2 is already in the content folder: it is copied, not fetched.
		File held = new File(ContentPaths.getContentFilePath(StorageLocation.SD, "u1", "b2"), "cover.htk");
		held.getParentFile().mkdirs();
		Files.write(held.toPath(), "held".getBytes(StandardCharsets.UTF_8));
		// The raw LinkedHashMap keeps b1 before b2 in the order passed to updateSettings.
		Map urls = new LinkedHashMap();
		urls.put("b1", serverUrl("thumbnail") + "?bookId=b1");
		urls.put("b2", serverUrl("thumbnail") + "?bookId=b2");
		app.bind();
		// SyncTask's step 128
		DownloadServiceClient.cancelTask(128);
		DownloadServiceClient.updateSettings(urls);
		DownloadServiceClient.start();
		app.await();
		assertEquals(5, DownloadServiceClient.getState(null));
		assertEquals(0, DownloadServiceClient.getQueueSize());
		// The fetched PNG is saved byte for byte under the name cover.htk.
		assertArrayEquals(png, Files.readAllBytes(new File(ContentPaths.getBookShelfFilePath(StorageLocation.SD, "u1", "b1"), "cover.htk").toPath()));
		assertEquals("held", new String(Files.readAllBytes(new File(ContentPaths.getBookShelfFilePath(StorageLocation.SD, "u1", "b2"), "cover.htk").toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Runs the single-file task (mode 512). moveFile passes the file name and a session value.
	 * Every call reuses the same session, so repeated fetches differ only in what is already on
	 * disk.
	 */
	private void fetch(String name) throws Exception {
		DownloadServiceClient.cancelTask(512);
		DownloadServiceClient.startDownload(serverUrl("smartdl"));
		DownloadServiceClient.moveFile(name, "session-1");
		DownloadServiceClient.getSpeed();
		app.await();
	}

	/** DownloadContentsHandler's 1410: one plain file into the BOOKSMART folder, named as the server names it. */
	@Test
	public void aSingleFileIsSavedOnceUnderItsName() throws Exception {
		new File(app.store, "files").mkdirs();
		Files.write(new File(app.store, "files/manual.pdf").toPath(), "%PDF-1.4 stand-in".getBytes(StandardCharsets.US_ASCII));
		app.bind();
		File saved = new File(AppUtils.getExternalStoragePath() + "/BOOKSMART/manual.pdf");
		fetch("manual.pdf");
		assertEquals(5, DownloadServiceClient.getState(null));
		// After a successful single-file fetch, getRemaining holds the task mode 512 and
		// getKeyPath holds the saved name.
		assertEquals(512, DownloadServiceClient.getRemaining());
		assertEquals("manual.pdf", DownloadServiceClient.getKeyPath(null));
		assertEquals("%PDF-1.4 stand-in", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
		// A second fetch finds the file there: the SD "already exists" code, and the file stays.
		fetch("manual.pdf");
		assertEquals(7, DownloadServiceClient.getState(null));
		assertEquals(22348289, DownloadServiceClient.getQueueSize());
		// A name the store does not hold gives another code in the same field.
		fetch("missing.pdf");
		assertEquals(23136665, DownloadServiceClient.getQueueSize());
		// 17 bytes is the length of the text written into the store, so neither later fetch
		// changed the saved file.
		assertEquals(17, saved.length());
	}
}
