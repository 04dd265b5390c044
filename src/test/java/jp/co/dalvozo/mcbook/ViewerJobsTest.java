package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mcbook.widget.DictionaryPopupView;
import jp.co.dalvozo.mcbook.widget.SelectMenuView;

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

	/**
	 * Job 3: text selected on the page is marked in the colour picked, gets a comment, is looked
	 * up in the book, on the web and in the dictionary, and the mark is cleared again.
	 */
	@Test
	public void selectedTextIsMarkedCommentedSearchedAndCleared() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B3")));
		MainActivity v = run.viewer;
		SelectionController selection = v.sheetView.getSheetSelection();
		selection.setSelection(2, 6, false);
		v.sheetEventHandler.onSelectionStart(v.sheetView, selection);
		run.idle();
		String word = v.appSession.getViewerInfo().getTextByTextPosition(2, 6, -1, true, true, false);
		// The dictionary looks the selection up; its full text opens the web dictionary.
		find(v, DictionaryPopupView.class).findViewById(ResourceIds.mor_dictionary_popup_full_text).performClick();
		assertEquals(String.format(TextSettings.getWebDictionaryUrl(1), URLEncoder.encode(word, "UTF-8")),
				Shadows.shadowOf(v).getNextStartedActivity().getDataString());


		View menu = find(v, SelectMenuView.class);
		menu.findViewById(ResourceIds.mor_actionbar_select_color).performClick();
		PopupWindow colours = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		colours.getContentView().findViewById(ResourceIds.mor_popup_color_03).performClick();
		menu.findViewById(ResourceIds.mor_actionbar_select_mark).performClick();
		assertEquals(1, v.markerList.size());
		Highlighter mark = (Highlighter) v.markerList.get(0);
		assertEquals(Highlighter.colors[2], mark.getColor());
		assertEquals(2, mark.getStartPosition());

		v.highlightListener.onHighlightSelected(0);
		menu.findViewById(ResourceIds.mor_actionbar_select_comment).performClick();
		Intent started = run.started(5);
		CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, started).setup().get();
		((EditText) input.findViewById(ResourceIds.mor_comment_input_inputfield)).setText("a note");
		input.onOptionsItemSelected(new RoboMenuItem(ResourceIds.mor_options_menu_save));
		run.deliver(started, input);
		assertEquals(1, v.markerList.size());
		assertEquals("a note", ((Highlighter) v.markerList.get(0)).getComment());
		assertEquals(Highlighter.colors[2], ((Highlighter) v.markerList.get(0)).getColor());

		menu.findViewById(ResourceIds.mor_actionbar_select_text_search).performClick();
		assertEquals(word, run.started(7).getStringExtra("SEARCH_WARD"));
		menu.findViewById(ResourceIds.mor_actionbar_select_web_search).performClick();
		assertEquals(String.format(TextSettings.getWebSearchUrl(0), URLEncoder.encode(word, "UTF-8")),
				Shadows.shadowOf(v).getNextStartedActivity().getDataString());

		v.highlightListener.onHighlightSelected(0);
		menu.findViewById(ResourceIds.mor_actionbar_select_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle();
		assertEquals(0, v.markerList.size());
		assertEquals(0, HighlightStore.loadHighlights(v, v.contentPath, v.contentId, v.getSubContentId(), v.getContentSize2(), false).size());
	}

	/** The first view of the given type in the viewer's window. */
	static View find(Activity activity, Class<?> type) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (type.isInstance(view)) {
				return view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		return null;
	}
}
