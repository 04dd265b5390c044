/*
 * Drives TabListActivity's tabs on a book that ViewerSession builds in a temporary folder, going
 * from the viewer to the list screen and back. Each test opens the book, picks a toolbar menu
 * item, takes the TabListActivity the viewer started next, waits for the rows it expects, and then
 * acts on a row or dialog. Where a row jumps, the test returns to the viewer and checks the offset
 * it now shows. The tabs are reached by ViewPager position: 0 is the contents, 1 the bookmarks, 2
 * the comments and 3 the page summary. ViewerSession.close is static and runs after every test.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import app.reader.ids.ResourceIds;
import app.thumbnail.list.PageItem;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The viewer's list screens (TabListActivity) on a made book: contents, bookmarks, comments, page summary. */
@RunWith(RobolectricTestRunner.class)
public class PageListsTest {

    /**
     * Each test makes its own "book" folder here, so no bookmark or comment written by one test is
     * read by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeEngine() throws Exception {
        // @After runs whether the test passed or failed, so the static session is closed even
        // after a failed assertion.
        ViewerSession.close();
    }

    @Test
    public void contentsListTheChaptersAndJump() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_toc);
        TabListActivity list = ViewerSession.next(session.viewer, TabListActivity.class);
        // The contents rows carry a page label and a chapter title each, which is why labels and
        // titles alternate in this list.
        ViewerSession.until("the chapters listed", () -> ViewerSession.texts(list).containsAll(
                java.util.Arrays.asList("Page 1", "Opening", "Page 3", "The middle")));
        ListView toc = tab(list, 0);
        // Row 1 is the second chapter, the one labelled "Page 3", so the offset checked below is
        // 00000003.
        toc.performItemClick(toc.getChildAt(1), 1, 1);
        // The list screen finishes on the click itself, before the viewer has moved.
        assertTrue(list.isFinishing());
        session.backToViewer(list);
        assertEquals("00000003", session.offset());
    }

    @Test
    public void bookmarksToggleListSortJumpAndDelete() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_bookmark);
        // The first toggle bookmarks page 1, the page the book opens on.
        assertEquals(View.VISIBLE, session.viewer.bookmarkIcon.getVisibility());
        // The bookmarks' dates count seconds: the second one is made a second later.
        long made = System.currentTimeMillis() / 1000;
        // Without this wait both bookmarks could carry the same second, and the newest-first sort
        // would have no order to show.
        ViewerSession.until("the next second", () -> System.currentTimeMillis() / 1000 > made);
        session.goTo("00000004");
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_bookmark);

        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_bookmark_list);
        TabListActivity list = ViewerSession.next(session.viewer, TabListActivity.class);
        // The bookmark list opens on tab 1 and lists by page at first, so page 1 comes before page
        // 4.
        ViewerSession.until("the bookmarks listed", () -> list.viewPager.getCurrentItem() == 1
                && pages(tab(list, 1)).equals(List.of("Page 1", "Page 4")));

        ViewerSession.menu(list, ResourceIds.v_dnpiv_toolbar, ResourceIds.v_dnpiv_toolbar_menu_tab_list_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 1 of the sort dialog is the sort by date made, as the wait below shows.
        sort.getListView().performItemClick(sort.getListView().getChildAt(1), 1, 1);
        // Sorted by the date they were made, the newest first.
        ViewerSession.until("the newest first", () -> pages(tab(list, 1)).equals(List.of("Page 4", "Page 1")));

        ListView rows = tab(list, 1);
        // A long press on row 0, page 4 after the sort, opens the row's context menu.
        rows.showContextMenuForChild(rows.getChildAt(0));
        ViewerSession.idle();
        // The context menu is a platform android.app.AlertDialog, while the confirmation after it
        // is an androidx AlertDialog, so the two casts differ.
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Each getLatestDialog read takes the dialog opened last, so idle runs before it to let
        // the menu, and then the confirmation, open.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ViewerSession.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewerSession.until("the bookmark deleted", () -> pages(tab(list, 1)).equals(List.of("Page 1")));
        rows = tab(list, 1);
        // Only page 1 is left, so this jump must land on 00000001.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        session.backToViewer(list);
        assertEquals("00000001", session.offset());
    }

    @Test
    public void commentsWrittenShownSteppedListedAndDeleted() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        // One comment is written on page 1 and one on page 4, so stepping between them has two
        // stops.
        writeComment(session, "first note");
        session.goTo("00000004");
        writeComment(session, "last note");
        View icon = session.viewer.findViewById(ResourceIds.v_dnpiv_comment_icon);
        ViewerSession.until("the comment icon", () -> icon.getVisibility() == View.VISIBLE);

        icon.performClick();
        CommentDisplayActivity shown = ViewerSession.next(session.viewer, CommentDisplayActivity.class);
        ViewerSession.until("the last comment", () -> ViewerSession.texts(shown).containsAll(List.of("Page 4", "last note")));
        // The comment screen opens on the current page's comment, page 4, and "pre" steps back to
        // page 1.
        shown.findViewById(ResourceIds.v_dnpiv_comment_display_pre).performClick();
        ViewerSession.until("the first comment", () -> ViewerSession.texts(shown).containsAll(List.of("Page 1", "first note")));
        // At the first comment, "pre" is disabled and "next" stays enabled.
        assertFalse(shown.findViewById(ResourceIds.v_dnpiv_comment_display_pre).isEnabled());
        assertTrue(shown.findViewById(ResourceIds.v_dnpiv_comment_display_next).isEnabled());
        ViewerSession.menu(shown, ResourceIds.v_dnpiv_toolbar, ResourceIds.v_dnpiv_toolbar_menu_comment_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewerSession.until("the comment screen closed", shown::isFinishing);
        // The delete finishes the comment screen, and returned hands it back to the viewer before
        // the next menu call.
        session.returned(shown);

        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_toc);
        TabListActivity list = ViewerSession.next(session.viewer, TabListActivity.class);
        // The contents menu opens the list on tab 0, so the comments tab is selected here by hand.
        list.viewPager.setCurrentItem(2);
        // Page 1's comment was deleted above, so only page 4 and its text remain.
        ViewerSession.until("the comments listed", () -> pages(tab(list, 2)).equals(List.of("Page 4"))
                && ViewerSession.texts(tab(list, 2)).contains("last note"));
    }

    @Test
    public void pageSummaryShowsEveryPageAndJumps() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_page_summary);
        TabListActivity list = ViewerSession.next(session.viewer, TabListActivity.class);
        // The page-summary menu opens the list on tab 3 rather than tab 0.
        assertEquals(3, list.viewPager.getCurrentItem());
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment)
                list.viewPager.getAdapter().instantiateItem(list.viewPager, 3);
        // The summary tab holds a grid, not the list view that tab() reads, so its view is looked
        // up directly.
        GridView grid = page.getView().findViewById(ResourceIds.v_dnpiv_page_summary_grid_view);
        // Bound on the right: rows run right to left, the last row padded with empty cells.
        ViewerSession.until("the pages and the current one's thumbnail", () -> grid.getAdapter().getCount() == 6
                && grid.getChildCount() > 2 && ((ImageView) grid.getChildAt(2).findViewById(
                        ResourceIds.v_dnpiv_page_summary_row_thumbnail_view)).getDrawable() != null);
        // There are six cells, with cell 0 holding page 3 and cell 5 page 4, while cell 2 carries
        // the current-page frame.
        assertEquals("00000003", ((PageItem) grid.getAdapter().getItem(0)).getCacheKey());
        assertEquals("00000004", ((PageItem) grid.getAdapter().getItem(5)).getCacheKey());
        View current = grid.getChildAt(2);
        assertEquals(View.VISIBLE, current.findViewById(ResourceIds.v_dnpiv_page_summary_row_current_frame).getVisibility());
        // Cell 0 is page 3, the offset checked after returning.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        session.backToViewer(list);
        assertEquals("00000003", session.offset());
    }

    private static void writeComment(ViewerSession session, String text) throws Exception {
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_comment);
        CommentEditActivity edit = ViewerSession.next(session.viewer, CommentEditActivity.class);
        ((TextView) edit.findViewById(ResourceIds.v_dnpiv_comment_edit_comment)).setText(text);
        ViewerSession.menu(edit, ResourceIds.v_dnpiv_toolbar, ResourceIds.v_dnpiv_toolbar_menu_comment_save);
        assertTrue(edit.isFinishing());
        // Every other call in the tests goes through the viewer, so the finished edit screen is
        // handed back here first.
        session.returned(edit);
    }

    /** The page labels of a list's rows. */
    static List<String> pages(ListView rows) {
        List<String> out = new ArrayList<>();
        // Keeping only "Page " texts drops chapter titles and comment text and keeps the rows'
        // order; a list with no such text gives an empty list.
        for (String text : ViewerSession.texts(rows)) {
            if (text.startsWith("Page ")) {
                out.add(text);
            }
        }
        return out;
    }

    /** The list of a tab of the list screen. */
    static ListView tab(TabListActivity list, int position) {
        // Asks the pager's adapter for the fragment at this position, whose view is null until the
        // fragment has been created, so this is called only once the list screen is set up.
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment)
                list.viewPager.getAdapter().instantiateItem(list.viewPager, position);
        return page.getView().findViewById(ResourceIds.v_dnpiv_list_view_list);
    }
}
