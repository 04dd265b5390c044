package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.preferences.Bookmark;

/** The viewer's jobs, each run from MainActivity on a made book opened as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private ViewerRun openOnSecondPage(String book) throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder(book)));
		run.turnForward();
		return run;
	}

	/** Job 1: the bookmark list opened from the viewer jumps to the bookmark picked. */
	@Test
	public void pickingABookmarkInTheListMovesTheViewerThere() throws Exception {
		ViewerRun run = openOnSecondPage("B2");
		MainActivity v = run.viewer;
		int second = v.sheetView.getTextPositionHead();
		run.menu(ResourceIds.mor_options_menu_bookmark);
		run.idle();
		v.sheetView.moveToPosition(0, true);
		run.settle(() -> v.sheetView.getTextPositionHead() == 0);

		run.menu(ResourceIds.mor_options_menu_bookmark_list);
		Intent started = run.started(3);
		IndexTabActivity index = Robolectric.buildActivity(IndexTabActivity.class, started).setup().get();
		ListView bookmarks = (ListView) index.bookmarkFragment.getView();
		assertEquals(1, bookmarks.getAdapter().getCount());
		bookmarks.performItemClick(null, 0, 0);

		run.deliver(started, index);
		run.settle(() -> v.sheetView.getTextPositionHead() == second);
	}

	/** Job 2: the menu's bookmark item adds a bookmark on the page shown, and removes it again. */
	@Test
	public void bookmarkOnThePageIsAddedAndRemoved() throws Exception {
		ViewerRun run = openOnSecondPage("B1");
		MainActivity v = run.viewer;
		int head = v.sheetView.getTextPositionHead();

		assertTrue(run.menu(ResourceIds.mor_options_menu_bookmark));
		assertEquals(1, v.bookmarkList.size());
		assertEquals(head, ((Bookmark) v.bookmarkList.get(0)).getPosition());
		ArrayList stored = BookmarkManager.loadBookmarks(v, v.contentPath, v.contentId, v.getSubContentId(), v.getContentSize2(), false);
		assertEquals(1, stored.size());

		run.menu(ResourceIds.mor_options_menu_bookmark);
		assertEquals(0, v.bookmarkList.size());
		assertEquals(0, BookmarkManager.loadBookmarks(v, v.contentPath, v.contentId, v.getSubContentId(), v.getContentSize2(), false).size());
	}
}
