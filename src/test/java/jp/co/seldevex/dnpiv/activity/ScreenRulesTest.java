/*
 * Checks rules behind the comment, list and search screens. The comment editor must refuse a
 * comment over 140 characters and must ask before dropping typed text, even when only letter case
 * changed. The list screen must open on its second tab when the book has no toc.txt. The search
 * screen must report a word with no hits, and when reopened must bring back the last query and its
 * results. Each test builds a fresh book in a temporary folder, opens the reader and taps a
 * toolbar item. It then builds the started screen with ViewerSession.next and polls with
 * ViewerSession.until for the expected dialog or list.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import app.diff.marker.AnnotationService;
import app.reader.ids.ResourceIds;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rules the list, comment and search screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after each test and sets the engine back to null, so no test sees the engine another
     * one opened.
     */
    @After
    public void closeEngine() throws Exception {
        ViewerSession.close();
    }

    /**
     * Returns the latest dialog's message text only while that dialog shows, and null when no
     * dialog was made or it was dismissed, so the polling conditions read false until it is up;
     * android.R.id.message is where AlertDialog puts its message.
     */
    private static String dialogText() {
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            return null;
        }
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aCommentOverTheLimitIsRefusedAndAnEditIsNotDroppedUnasked() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_comment);
        CommentEditActivity edit = ViewerSession.next(session.viewer, CommentEditActivity.class);
        // 141 characters, one over the 140 the refusal names, so saving must be turned down.
        char[] text = new char[141];
        Arrays.fill(text, 'x');
        ((TextView) edit.findViewById(ResourceIds.v_dnpiv_comment_edit_comment)).setText(new String(text));
        ViewerSession.menu(edit, ResourceIds.v_dnpiv_toolbar, ResourceIds.v_dnpiv_toolbar_menu_comment_save);
        ViewerSession.until("the refusal", () -> "A comment holds at most 140 characters.".equals(dialogText()));
        // The refused save leaves the editor open and stores no marker in the annotation service.
        assertFalse(edit.isFinishing());
        assertEquals(0, AnnotationService.getInstance().getMarkerCount());

        // Leaving with text typed asks first; No keeps the editor.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewerSession.until("the question", () -> "Discard the changes to this comment?".equals(dialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the No click's dismissal on the main thread before the editor is checked.
        ViewerSession.idle();
        assertFalse(edit.isFinishing());
        ((TextView) edit.findViewById(ResourceIds.v_dnpiv_comment_edit_comment)).setText("");
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anEditThatOnlyChangesLetterCaseIsNotDroppedUnasked() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_comment);
        CommentEditActivity edit = ViewerSession.next(session.viewer, CommentEditActivity.class);
        ((TextView) edit.findViewById(ResourceIds.v_dnpiv_comment_edit_comment)).setText("Fox");
        ViewerSession.menu(edit, ResourceIds.v_dnpiv_toolbar, ResourceIds.v_dnpiv_toolbar_menu_comment_save);
        // Pauses the reader, hands it the editor's result, resumes it and waits for the page, so
        // "Fox" is saved before the editor is opened again.
        session.returned(edit);

        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_comment);
        CommentEditActivity again = ViewerSession.next(session.viewer, CommentEditActivity.class);
        TextView field = again.findViewById(ResourceIds.v_dnpiv_comment_edit_comment);
        assertEquals("Fox", field.getText().toString());
        // "fox" differs from the saved "Fox" only in case, and the editor must still treat it as a
        // change.
        field.setText("fox");
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewerSession.until("the question", () -> "Discard the changes to this comment?".equals(dialogText()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aBookWithoutContentsOpensTheListOnItsBookmarks() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        // Without toc.txt the book has no contents, so the list must start on the bookmarks tab,
        // pager item 1.
        new File(session.book, "toc.txt").delete();
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_toc);
        TabListActivity list = ViewerSession.next(session.viewer, TabListActivity.class);
        ViewerSession.until("the bookmarks tab", () -> list.viewPager.getCurrentItem() == 1);
    }

    @Test
    public void aSearchWithoutHitsSaysSoAndTheLastResultsComeBack() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_search);
        SearchActivity search = ViewerSession.next(session.viewer, SearchActivity.class);
        SearchView field = search.findViewById(ResourceIds.v_dnpiv_action_menu_search_search_view);
        // The pages hold "a quick brown fox" and "the fox again", so "zebra" has no hits; passing
        // true submits the query.
        field.setQuery("zebra", true);
        ViewerSession.until("no hits", () -> "No page holds this word.".equals(dialogText()));
        field.setQuery("fox", true);
        // "fox" lies on pages 2 and 4, so two result rows are expected.
        ViewerSession.until("the hits", () -> PageListsTest.pages(
                (ListView) search.findViewById(ResourceIds.v_dnpiv_search_list_view)).size() == 2);
        // Pauses and then finishes the screen as leaving it would, before the search is opened
        // again from the reader.
        search.onPause();
        search.finish();

        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_search);
        SearchActivity again = ViewerSession.next(session.viewer, SearchActivity.class);
        // The new screen must show the last query and the same two pages without a new submit.
        assertEquals("fox", ((SearchView) again.findViewById(ResourceIds.v_dnpiv_action_menu_search_search_view)).getQuery().toString());
        ViewerSession.until("the last results", () -> List.of("Page 2", "Page 4").equals(
                PageListsTest.pages((ListView) again.findViewById(ResourceIds.v_dnpiv_search_list_view))));
    }
}
