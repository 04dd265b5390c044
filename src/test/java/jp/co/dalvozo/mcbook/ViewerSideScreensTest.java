package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.widget.FirstLaunchView;
import jp.co.dalvozo.mcbook.widget.StoreInductionView;

/** Job 9: the store page at the end of a sample, the tutorial and help, the info screens, snapshots. */
@RunWith(RobolectricTestRunner.class)
public class ViewerSideScreensTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Turns pages until the last one is shown. */
	private static void toLastPage(ViewerRun run) {
		for (int i = 0; i < 50 && !run.viewer.sheetView.isModified(); i++) {
			run.turnForward();
		}
		assertTrue(run.viewer.sheetView.isModified());
	}

	/**
	 * A sample opened with the store's page: turning on from its last page shows the store page
	 * (a form posting the book and the user to the store), and its continuation button closes the
	 * viewer with the continuation for the caller.
	 */
	@Test
	public void storePageAtTheEndOfASampleHandsTheContinuationToTheCaller() throws Exception {
		Map<String, Object> store = new HashMap<>();
		store.put("storeInductionUrl", "http://127.0.0.1:18080/induction");
		store.put("previewMode", "no");
		store.put("continuationId", "B9-volume-2");
		store.put("bookId", "B9");
		store.put("settingUserId", "u1");
		store.put("sampleFlag", 1);
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B9")), store);
		MainActivity v = run.viewer;
		StoreInductionView page = v.findViewById(ResourceIds.mor_store_induction_view);
		toLastPage(run);
		assertEquals(View.GONE, page.getVisibility());

		v.sheetView.moveNextPage();
		run.settle(() -> page.getVisibility() == View.VISIBLE);
		ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(ResourceIds.mor_store_induction_web_view));
		String html = web.getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("action=\"http://127.0.0.1:18080/induction\""));
		assertTrue(html, html.contains("name=\"bookId\" value=\"B9\"") && html.contains("name=\"userId\" value=\"u1\""));
		View continuation = page.findViewById(ResourceIds.mor_store_induction_continuation_view);
		assertEquals(View.VISIBLE, continuation.getVisibility());

		continuation.performClick();
		run.idle();
		assertTrue(v.isFinishing());
		assertEquals("B9-volume-2", Shadows.shadowOf(v).getResultIntent().getStringExtra("continuationId"));
	}

	/** The tutorial covers the first book opened, once; the info screen's usage item opens the help. */
	@Test
	public void tutorialOnTheFirstOpeningAndHelpFromTheInfoScreen() throws Exception {
		File book = TestBooksAccess.make(tmp.newFolder("B9t"));
		// The common settings as a new installation has them (the viewer's database outlives a test).
		jp.co.dalvozo.mcbook.provider.CommonSettingsTable.getInstance().save(
				org.robolectric.RuntimeEnvironment.getApplication(), "", new jp.co.dalvozo.mcbook.preferences.ViewerSettings());
		ViewerRun run = ViewerRun.open(book);
		FirstLaunchView tutorial = (FirstLaunchView) ViewerJobsTest.find(run.viewer, FirstLaunchView.class);
		assertTrue(tutorial != null && tutorial.isShown());
		tutorial.findViewById(ResourceIds.mor_first_launch_close).performClick();
		run.idle();
		assertTrue(!tutorial.isShown());
		run.controller.pause().stop().destroy();
		ViewerRun again = ViewerRun.open(book);
		assertTrue(ViewerJobsTest.find(again.viewer, FirstLaunchView.class) == null);

		Activity info = infoScreen(again);
		info.findViewById(ResourceIds.mor_info_list_screen_usage).performClick();
		Intent help = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(InfoUsageActivity.class.getName(), help.getComponent().getClassName());
		InfoUsageActivity usage = Robolectric.buildActivity(InfoUsageActivity.class, help).setup().get();
		ShadowWebView web = Shadows.shadowOf((WebView) usage.findViewById(ResourceIds.mor_info_usage_webview));
		assertEquals("file:///android_asset/MCBook/index.html", web.getLastLoadedUrl());
		assertTrue(usage.getAssets().open("MCBook/index.html").read() > 0);
	}

	private Intent infoIntent;

	/** The viewer's info menu opens the info list on the book. */
	private Activity infoScreen(ViewerRun run) {
		assertTrue(run.menu(ResourceIds.mor_options_menu_info));
		infoIntent = run.started(4);
		return Robolectric.buildActivity(InfoListActivity.class, infoIntent).setup().get();
	}

	/** The info list shows the book's data and sets the web search site, which the viewer keeps. */
	@Test
	public void infoScreensShowTheBookAndSetTheSearchSite() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B9i")));
		Activity info = infoScreen(run);

		info.findViewById(ResourceIds.mro_info_list_screen_info_book).performClick();
		Intent bookIntent = Shadows.shadowOf(info).getNextStartedActivity();
		Activity book = Robolectric.buildActivity(InfoBookActivity.class, bookIntent).setup().get();
		assertEquals("Test Book", ((TextView) book.findViewById(ResourceIds.mor_info_book_tv_title)).getText().toString());
		assertEquals("Author One", ((TextView) book.findViewById(ResourceIds.mor_info_book_tv_author)).getText().toString());

		info.findViewById(ResourceIds.mro_info_list_screen_search_setting).performClick();
		Intent settingIntent = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
		Activity setting = Robolectric.buildActivity(InfoSearchSettingActivity.class, settingIntent).setup().get();
		((RadioGroup) setting.findViewById(ResourceIds.mor_info_setting_rg_web_search)).check(ResourceIds.mor_info_setting_web_search_rb_yahoo);
		setting.finish();
		Shadows.shadowOf(info).receiveResult(settingIntent, Shadows.shadowOf(setting).getResultCode(), Shadows.shadowOf(setting).getResultIntent());
		info.onBackPressed();
		run.deliver(infoIntent, info);
		assertEquals(1, run.viewer.appSession.getBookPrefs().getWebSearch());
	}

	/** With the shot button enabled, the snapshot item saves every page as a PNG in one zip. */
	@Test
	public void snapshotSavesEveryPage() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Map<String, Object> shot = new HashMap<>();
		shot.put("enableShotButton", true);
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B9s")), shot);
		assertTrue(run.menu(ResourceIds.mor_options_menu_snapshot));
		android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "mcbookshot");
		run.settle(() -> {
			File[] done = dir.listFiles((d, name) -> name.endsWith(".zip") && !name.contains("incomplete"));
			return done != null && done.length == 1;
		});
		File zip = dir.listFiles()[0];
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
			assertTrue(z.getEntry("00001.png") != null);
			assertTrue(z.getEntry("00002.png") != null);
			assertTrue(z.getEntry("description.xml") != null);
		}
	}

	/** The contents of the open book are listed with their names; the one tapped is the result. */
	@Test
	public void contentListOfTheOpenBook() throws Exception {
		ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B9c")));
		ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class).setup().get();
		assertEquals(1, list.listView.getAdapter().getCount());
		list.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.listView.layout(0, 0, 480, 800);
		View row = list.listView.getChildAt(0);
		assertEquals("Chapter 1", ((TextView) row.findViewById(ResourceIds.mor_content_item_name)).getText().toString());
		list.listView.performItemClick(row, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(0, Shadows.shadowOf(list).getResultIntent().getIntExtra("content", -1));
	}
}
