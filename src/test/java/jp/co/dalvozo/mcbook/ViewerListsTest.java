/*
 * Robolectric tests that add marks and comments in the viewer, then open the tabbed lists from its
 * options menu and check that sorting, colour filtering, deleting, the contents jump and comment
 * stepping reach the viewer. Each test opens its own book in a fresh temporary folder through
 * ViewerRun. The helpers mark, lists, contextMenu and comment are chained in this order. Each list
 * activity's starting intent is kept before the activity is closed, so that run.deliver can hand
 * it back to the viewer.
 */
package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mcbook.widget.SelectMenuView;

/** Job 1's branches: the contents, marker and comment tabs with their sort, filter, delete and jump. */
@RunWith(RobolectricTestRunner.class)
public class ViewerListsTest {
	/**
	 * JUnit makes and deletes this folder around each test, so marks written by one test never
	 * appear in the other.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Selects text on the page and marks it in the colour of the colour popup's button. */
	static void mark(ViewerRun run, int start, int end, int colourButton) {
		MainActivity v = run.viewer;
		SelectionController selection = v.sheetView.getSheetSelection();
		// The selection is set directly and the handler is told of it, as a long-press would do,
		// without touching the page.
		selection.setSelection(start, end, false);
		v.sheetEventHandler.onSelectionStart(v.sheetView, selection);
		// Idling lets the select menu appear before it is searched for.
		run.idle();
		View menu = ViewerJobsTest.find(v, SelectMenuView.class);
		menu.findViewById(ResourceIds.mor_actionbar_select_color).performClick();
		// Clicking the colour button opens a popup; the application shadow's latest popup window
		// is that palette, so the colour button is looked up in its content view.
		PopupWindow colours = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		colours.getContentView().findViewById(colourButton).performClick();
		// The colour is chosen before the mark button is clicked, so the new mark takes that
		// colour; the idle that follows lets it land in markerList.
		menu.findViewById(ResourceIds.mor_actionbar_select_mark).performClick();
		run.idle();
	}

	/** Opens a tab of the lists from the viewer's menu. */
	private static IndexTabActivity lists(ViewerRun run, int menuItem) {
		assertTrue(run.menu(menuItem));
		// The intent the viewer started is built into a new IndexTabActivity, which setup takes
		// through create, start and resume.
		return Robolectric.buildActivity(IndexTabActivity.class, run.started(3)).setup().get();
	}

	/** Long-presses a row and picks the context menu's entry with the given title. */
	private static void contextMenu(ListView list, int row, int title) {
		// Without a measure and layout pass the list has no child views, so the row asked for
		// could not be long-pressed.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		String wanted = list.getContext().getString(title);
		// Entries are matched by their displayed text against the resource string, so their order
		// in the menu does not matter.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (wanted.equals(menu.getListView().getAdapter().getItem(i).toString())) {
				Shadows.shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(wanted + " not in the context menu");
	}

	@Test
	public void markersAreFilteredSortedAndDeletedAndTheContentsJump() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B1l")));
		MainActivity v = run.viewer;
		mark(run, 2, 6, ResourceIds.mor_popup_color_03);
		mark(run, 20, 24, ResourceIds.mor_popup_color_01);
		assertEquals(2, v.markerList.size());

		IndexTabActivity index = lists(run, ResourceIds.mor_options_menu_marker_list);
		ListView markers = (ListView) index.markerFragment.getView();
		assertEquals(2, markers.getAdapter().getCount());
		// Newest first.
		index.onOptionsItemSelected(new RoboMenuItem(ResourceIds.mor_options_menu_sort));
		// The sort dialog is the latest alert dialog, and its second item sets sortOrder to 1.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, index.sortOrder);
		// Only the first colour: the mark at 20 goes.
		index.onItemSelected(null, null, 1, 1);
		assertEquals(1, markers.getAdapter().getCount());
		contextMenu(markers, 0, app.reader.ids.StringRes.mor_tab_marker_context_menu_delete);
		// The delete must be confirmed with the positive button; the idle lets the deletion
		// finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle();
		// Setting filter position 0 afterwards still shows only one row, so one of the two marks
		// was removed, not merely hidden.
		index.onItemSelected(null, null, 0, 0);
		assertEquals(1, markers.getAdapter().getCount());
		// The starting intent is taken before the back press, because the viewer needs it to
		// accept the result once the activity has finished.
		Intent started = index.getIntent();
		index.onBackPressed();
		run.deliver(started, index);
		// Back in the viewer, the one mark left starts at character 2, and the chosen sort order
		// has been saved in the global preferences.
		assertEquals(1, v.markerList.size());
		assertEquals(2, ((Highlighter) v.markerList.get(0)).getStartPosition());
		assertEquals(1, v.appSession.getGlobalPrefs().getIndexSortOrder());

		// The contents tab jumps to the second chapter.
		IndexTabActivity contents = lists(run, ResourceIds.mor_options_menu_toc);
		ListView toc = (ListView) contents.indexFragment.getView();
		assertEquals(2, toc.getAdapter().getCount());
		Intent tocStarted = contents.getIntent();
		// Position 1 is the second row of the two-row contents list.
		toc.performItemClick(null, 1, 1);
		run.deliver(tocStarted, contents);
		// The wait ends once the page head has moved past position 0; the text between head and
		// tail must then include the second chapter's heading.
		run.settle(() -> v.sheetView.getTextPositionHead() > 0);
		String page = v.appSession.getViewerInfo().getTextByTextPosition(v.sheetView.getTextPositionHead(),
				v.sheetView.getTextPositionTail(), -1, true, true, false);
		assertTrue(page, page.contains("Second chapter"));
	}

	/** Marks the text and writes a comment on the mark through the comment screen. */
	private static void comment(ViewerRun run, int start, int end, String text) {
		mark(run, start, end, ResourceIds.mor_popup_color_02);
		MainActivity v = run.viewer;
		// Selects the last entry in markerList before the comment button is clicked.
		v.highlightListener.onHighlightSelected(v.markerList.size() - 1);
		ViewerJobsTest.find(v, SelectMenuView.class).findViewById(ResourceIds.mor_actionbar_select_comment).performClick();
		Intent started = run.started(5);
		CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, started).setup().get();
		((android.widget.EditText) input.findViewById(ResourceIds.mor_comment_input_inputfield)).setText(text);
		input.onOptionsItemSelected(new RoboMenuItem(ResourceIds.mor_options_menu_save));
		run.deliver(started, input);
	}

	/** The comment shown from the comments tab steps to the next and back, and is deleted there. */
	@Test
	public void commentsAreShownOneByOneAndDeleted() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B1c")));
		comment(run, 2, 6, "first note");
		comment(run, 20, 24, "second note");
		IndexTabActivity index = lists(run, ResourceIds.mor_options_menu_comment_list);
		ListView comments = (ListView) index.commentFragment.getView();
		assertEquals(2, comments.getAdapter().getCount());
		contextMenu(comments, 0, app.reader.ids.StringRes.mor_tab_comment_context_menu_show);
		// The show entry starts CommentViewActivity for a result; the shadow's recorded intent is
		// used to build that activity.
		Intent shown = Shadows.shadowOf(index).getNextStartedActivityForResult().intent;
		CommentViewActivity view = Robolectric.buildActivity(CommentViewActivity.class, shown).setup().get();
		android.widget.TextView text = view.findViewById(ResourceIds.mor_comment_view_comment_field);
		assertEquals("first note", text.getText().toString());
		view.findViewById(ResourceIds.mor_comment_view_next).performClick();
		assertEquals("second note", text.getText().toString());
		// With two comments, the next button is disabled once the second one is shown.
		assertTrue(!view.findViewById(ResourceIds.mor_comment_view_next).isEnabled());
		view.findViewById(ResourceIds.mor_comment_view_prev).performClick();
		assertEquals("first note", text.getText().toString());

		view.onOptionsItemSelected(new RoboMenuItem(ResourceIds.mor_options_menu_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle();
		// Robolectric does not link the two activities, so the viewer screen's result code and
		// intent are passed to the lists by hand.
		Shadows.shadowOf(index).receiveResult(shown, Shadows.shadowOf(view).getResultCode(), Shadows.shadowOf(view).getResultIntent());
		assertEquals(1, comments.getAdapter().getCount());
		Intent started = index.getIntent();
		index.onBackPressed();
		run.deliver(started, index);
		// Only the mark whose comment was not deleted remains, so deleting a comment also removed
		// its mark.
		assertEquals(1, run.viewer.markerList.size());
		assertEquals("second note", ((Highlighter) run.viewer.markerList.get(0)).getComment());
	}
}
