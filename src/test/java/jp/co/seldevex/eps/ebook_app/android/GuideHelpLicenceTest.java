/*
 * Robolectric tests of the viewer guide shown before reading, the help page and the licence text.
 * The guide test sets the guide flag to VIEW, calls the library's licence-check callback directly,
 * runs the guide screen from the intent the library sent, and feeds its result back; it then
 * checks that the viewer starts and that the saved flag is now HIDE. asset(...) checks that each
 * page address points at a file the app ships.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.book.font.Settings2;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import app.common.Visibility;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the viewer guide before reading, the help and the licence screens. */
@RunWith(RobolectricTestRunner.class)
public class GuideHelpLicenceTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	@Before
	public void start() {
		// Every test starts registered, with the line library.
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
	}

	@Test
	public void theGuideComesBeforeTheFirstBookOfItsKindAndThenNoMore() throws Exception {
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		// VIEW makes the guide due; the setting is saved so the app reads it at launch.
		Settings2.getInstance().setViewerGuideA(Visibility.VIEW);
		Settings2.getInstance().save();
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);

		// Behind the licence check: the verifier's answer for a book that passes it.
		library.currentContent = ContentItem.loadDownloadedBookOrNull(library, "b1");
		// onResult(0) runs as though the check had passed for currentContent, which has to be set
		// first.
		library.onResult(0);
		// The guide is started for a result, so the library can open the book when the guide
		// returns.
		Intent guide = shadowOf(library).getNextStartedActivityForResult().intent;
		assertEquals(ViewerGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(library.getString(R.string.h_html_viewerguide_a), guide.getStringExtra("VIEWER_GUIDE_URL"));
		assertTrue(asset(guide.getStringExtra("VIEWER_GUIDE_URL")));

		// The guide is built from the library's own intent, so it receives the same URL extra.
		ViewerGuideActivity screen = Robolectric.buildActivity(ViewerGuideActivity.class, guide).setup().get();
		idle();
		assertEquals(guide.getStringExtra("VIEWER_GUIDE_URL"), shadowOf(screen.webView).getLastLoadedUrl());
		screen.findViewById(R.id.h_viewerguide_skip).performClick();
		idle();
		// Skip finishes the guide.
		assertTrue(screen.isFinishing());

		// Back on the shelf the book opens, and the guide is not shown again.
		shadowOf(library).receiveResult(guide, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
		Intent viewer = shadowOf(library).getNextStartedActivity();
		assertEquals("jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.ViewerActivity", viewer.getComponent().getClassName());
		// load() rereads the saved settings, so this checks the stored HIDE and not only the value
		// in memory.
		Settings2.getInstance().load();
		assertEquals(Visibility.HIDE, Settings2.getInstance().getViewerGuideA());
	}

	@Test
	public void helpShowsItsPageAndTheLicenceItsText() throws Exception {
		// Help needs no extras; its web view loads its page during setup.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(shelf.app, HelpActivity.class)).setup().get();
		idle();
		String page = shadowOf(help.webView).getLastLoadedUrl();
		assertEquals(help.getString(R.string.h_html_help), page);
		assertTrue(asset(page));

		LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, new Intent(shelf.app, LicenseActivity.class)).setup().get();
		idle();
		String text = ((TextView) licence.findViewById(R.id.h_license)).getText().toString();
		// The licence screen's text includes the Apache License.
		assertTrue(text, text.contains("Apache License, Version 2.0"));
	}

	/** Whether the app ships the page a file:///android_asset/ address names. */
	private boolean asset(String url) throws Exception {
		// The address prefix is cut off to get the asset path; open throws if that file is
		// missing, and the test fails.
		try (InputStream in = shelf.app.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// A first byte above zero counts as a page; an empty file reads -1 and gives false.
			return in.read() > 0;
		}
	}
}
