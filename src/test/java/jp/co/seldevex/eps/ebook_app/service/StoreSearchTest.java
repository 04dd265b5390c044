/*
 * Runs the store search task through the client and reads its result with ProductListParser.
 * search sets mode 256, passes the keyword and page through moveFile, waits for the service and
 * parses the text returned by getCurrentKey. The offline case checks the code reported when no
 * network is active.
 */
package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertEquals;

import app.book.font.ProductListParser;
import app.book.font.model.ProductList;
import app.resource.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the store search by keyword and page (mode 256), read with ProductListParser. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {
	@Rule
	public AppUnderTest app = new AppUnderTest();

	/**
	 * Fails the test unless the task, the parse and the result check each return 0.
	 */
	private ProductList search(String keyword, int page) throws Exception {
		DownloadServiceClient.cancelTask(256);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_top).replace("/top", "/search"));
		DownloadServiceClient.moveFile(keyword, String.valueOf(page));
		DownloadServiceClient.start();
		app.await();
		assertEquals(0, DownloadServiceClient.getQueueSize());
		ProductListParser parser = new ProductListParser();
		assertEquals(0, parser.parse(DownloadServiceClient.getCurrentKey()));
		assertEquals(0, parser.validateResult());
		return parser.getSearchResult();
	}

	@Test
	public void findsBooksByKeywordPageByPage() throws Exception {
		// Adds 25 books, s01 to s25, whose titles contain Sea, plus one book that does not match.
		for (int i = 1; i <= 25; i++) {
			app.book(String.format("s%02d", i), "title=Sea story " + i + "\nauthor=Umi");
		}
		app.book("m1", "title=Mountain\nauthor=Yama");
		app.bind();
		ProductList first = search("Sea", 1);
		// 25 hits at 20 per page give 2 pages: 20 on page 1 and 5 on page 2.
		assertEquals("25", first.getTotalProductCount());
		assertEquals("2", first.getTotalPageCount());
		assertEquals(20, first.getProducts().size());
		assertEquals("Sea story 1", first.getProducts().get(0).getProductTitle());
		assertEquals(5, search("Sea", 2).getProducts().size());
		// Yama appears only in m1's author field, so the keyword is matched against authors as
		// well as titles.
		assertEquals("Mountain", search("Yama", 1).getProducts().get(0).getProductTitle());
	}

	@Test
	public void offlineSearchReportsTheNetworkCode() throws Exception {
		app.bind();
		// With the active network cleared before start, the task ends in state 7 with its network
		// code.
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DownloadServiceClient.cancelTask(256);
		DownloadServiceClient.startDownload(app.url(AppConstants.h_url_top).replace("/top", "/search"));
		DownloadServiceClient.start();
		app.await();
		assertEquals(7, DownloadServiceClient.getState(null));
		assertEquals(22085890, DownloadServiceClient.getQueueSize());
	}
}
