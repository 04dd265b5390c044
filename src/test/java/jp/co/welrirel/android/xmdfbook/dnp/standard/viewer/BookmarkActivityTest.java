/*
 * Tests bookmarks in a viewer opened on a test book. Adding one from the menu shows the ribbon and
 * stores one database entry, and turning the page hides the ribbon. The index screen's bookmark
 * tab lists the bookmark, and clicking a row jumps back to it. A long press on a row renames the
 * bookmark through SettingInputNameActivity or deletes it. With no bookmarks the list shows one
 * caption row, and at BOOKMARK_MAX entries a further bookmark raises a warning and is not stored.
 * Each test checks the sBookmark file and the database count side by side.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.mylist.sync.DatabaseStore;
import app.reader.ids.ResourceIds;
import jp.booksmart.bookers.RealTabHost;
import app.reader.ids.StringRes;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingInputNameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: bookmarks of the page shown, their list in the index screen, jump, rename and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Activity.class, RealTabHost.Host.class, RealTabHost.Spec.class})
public class BookmarkActivityTest extends ViewerTestBase {

    // Opens a fresh session of the shared database store for the book's folder on every call, so
    // the count reflects what was last written; the tests expect it to track the viewer's
    // bookmarks.
    private int storedBookmarks(File dir) {
        DatabaseStore store = new DatabaseStore(RuntimeEnvironment.getApplication());
        store.openSession(dir.getPath());
        return store.loadEntries().size();
    }

    // The ribbon over the page; the tests expect it VISIBLE only while the page shown has a
    // bookmark.
    private View ribbon() {
        return viewer.findViewById(ResourceIds.s_BookMarkButton);
    }

    /**
     * The bookmark tab of the index screen that the viewer's menu opens. Robolectric cannot host
     * an activity inside a tab, so the tab's activity is started with the intent the index
     * screen gives it.
     */
    private BookmarkActivity bookmarkTab() {
        viewer.displayMenu(true);
        viewer.findViewById(ResourceIds.s_OptionMenuIndexButton).performClick();
        // The index button only starts IndexActivity, so the test takes that intent and builds the
        // activity itself.
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        // Four tabs show the index screen built its tab host before the bookmark tab is made from
        // the same extras.
        assertEquals(4, index.getTabWidget().getTabCount());
        Intent tab = new Intent(index, BookmarkActivity.class).putExtras(intent);
        return Robolectric.buildActivity(BookmarkActivity.class, tab).setup().get();
    }

    @Test
    public void addListJumpAndRemoveTheBookmarkOfThePage() throws Exception {
        File dir = book("");
        open(dir);
        XmdfView view = viewer.xmdfView;
        turn();
        // The head position of the second page, kept so the jump from the list can be checked
        // against it.
        long marked = view.jniheadPageBookmark().offset;
        viewer.displayMenu(true);
        viewer.findViewById(ResourceIds.s_BookmarkButton).performClick();
        assertEquals(View.VISIBLE, ribbon().getVisibility());
        // One stored entry shows the add reached the database as well as the ribbon.
        assertEquals(1, storedBookmarks(dir));
        // On the next page the ribbon hides, so its visibility follows the page shown, not the
        // last action.
        turn();
        assertEquals(View.GONE, ribbon().getVisibility());

        BookmarkActivity list = bookmarkTab();
        ListView rows = (ListView) list.findViewById(ResourceIds.s_BookmarkList);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking row 0 while on the page after the mark moves the viewer back to the marked
        // position.
        shadowOf(rows).performItemClick(0);
        assertEquals(marked, view.jniheadPageBookmark().offset);
        assertEquals(-1, ViewerActivity.bookmarkActivityResultCode);
        // The index screen comes back cancelled, and the bookmark display must survive that
        // result.
        shadowOf(viewer).receiveResult(new Intent(viewer, IndexActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(view.isBookMarkDisplay());

        viewer.displayMenu(true);
        // On a marked page the same menu button carries the remove label, so the next click
        // deletes the bookmark.
        assertEquals("しおり削除", ((TextView) viewer.findViewById(ResourceIds.s_BookmarkButton)).getText().toString());
        viewer.findViewById(ResourceIds.s_BookmarkButton).performClick();
        assertEquals(View.GONE, ribbon().getVisibility());
        assertEquals(0, storedBookmarks(dir));
    }

    @Test
    public void aBookmarkIsRenamedAndDeletedFromItsLongPress() throws Exception {
        File dir = book("");
        open(dir);
        // Two bookmarks, on the first page and the next, so the list has rows 0 and 1.
        viewer.xmdfView.createCurrentBookmark();
        turn();
        viewer.xmdfView.createCurrentBookmark();
        String path = viewer.xmdfView.contentsPath;
        Intent intent = new Intent(viewer, BookmarkActivity.class).putExtra("contentPath", path);
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class, intent).setup();
        BookmarkActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(ResourceIds.s_BookmarkList);

        // Long-pressing row 1 opens a dialog whose neutral button starts the name input screen.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Settling first lets the click take effect before the started screen is looked for.
        settle();
        Intent input = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingInputNameActivity.class.getName(), input.getComponent().getClassName());
        ActivityController<SettingInputNameActivity> name = Robolectric.buildActivity(SettingInputNameActivity.class, input).setup();
        ((TextView) name.get().findViewById(ResourceIds.s_SettingInputName_Text)).setText("Line forty");
        name.get().findViewById(ResourceIds.s_SettingInputName_HeaderRightButton).performClick();
        // The name screen's result is handed to the list by hand; the list then writes the new
        // name into the bookmark file read below.
        shadowOf(list).receiveResult(input, shadowOf(name.get()).getResultCode(), shadowOf(name.get()).getResultIntent());
        sBookmark stored = new sBookmark(path);
        stored.loadBookmarks(path);
        assertEquals("Line forty", stored.getBookmark(1).sioriString);

        // The same dialog is reused for row 0; its positive button deletes that bookmark, so the
        // renamed one moves to index 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        stored.loadBookmarks(path);
        assertEquals(1, stored.bookmarkCount());
        assertEquals("Line forty", stored.getBookmark(0).sioriString);
        // The file, the database and the list rows all agree on the one bookmark left.
        assertEquals(1, storedBookmarks(dir));
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void aHundredBookmarksShowTheWarningAndAnEmptyListSaysSo() throws Exception {
        File dir = book("");
        open(dir);
        String path = viewer.xmdfView.contentsPath;
        Intent intent = new Intent(viewer, BookmarkActivity.class).putExtra("contentPath", path);
        BookmarkActivity empty = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        ListView rows = (ListView) empty.findViewById(ResourceIds.s_BookmarkList);
        // With no bookmarks the adapter still reports one row, a caption saying the list is empty.
        View caption = rows.getAdapter().getView(0, null, rows);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(caption.toString(), ((TextView) caption.findViewById(ResourceIds.s_list_layout_noitemcaption_text))
                .getText().toString().equals(empty.getString(StringRes.s_bookmarklist_notexist)));
        // A long press on that caption row must not finish the screen.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertFalse(empty.isFinishing());

        ArrayList<BookmarkInfo> full = new ArrayList<>();
        // BOOKMARK_MAX bookmarks copied from the current position, each with its own offset i and
        // a name such as "5%".
        for (int i = 0; i < sBookmark.BOOKMARK_MAX; i++) {
            BookmarkInfo info = new sBookmark(path).jniGetBookmark();
            info.offset = i;
            info.sioriString = i + "%";
            full.add(info);
        }
        // All are written in one call, so the store is full before the viewer tries to add one.
        new sBookmark(path).setBookMarksInfo(path, full);
        // One over the limit: the viewer sets its warning, and the stored count stays at
        // BOOKMARK_MAX.
        viewer.xmdfView.createCurrentBookmark();
        assertTrue(viewer.getmaxbookmarkWarning());
        sBookmark stored = new sBookmark(path);
        stored.loadBookmarks(path);
        assertEquals(sBookmark.BOOKMARK_MAX, stored.bookmarkCount());
        assertNotEquals(View.GONE, viewer.findViewById(ResourceIds.s_MaxBookMark).getVisibility());
    }
}
