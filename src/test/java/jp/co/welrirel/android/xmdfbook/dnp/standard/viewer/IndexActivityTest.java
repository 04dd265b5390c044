/*
 * Robolectric tests that open the index screen from the viewer's menu and read its tabbed lists of
 * contents, markers and comments through their adapters. Rows are tapped, and the screen's result
 * is handed back to the viewer to check where it jumped or what it shows. The RealTabHost shadows
 * in Config stand in for the tab host. The menu's intent is captured once and reused, so each call
 * to index builds a fresh index screen from the same request, and choose returns results against
 * that request.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.reader.ids.ResourceIds;
import jp.booksmart.bookers.RealTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the index screen's contents, marker and comment lists, and the jump from each. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Activity.class, RealTabHost.Host.class, RealTabHost.Spec.class})
public class IndexActivityTest extends ViewerTestBase {

    // Null until the first index call; later calls reuse it instead of clicking the menu again.
    private Intent indexIntent;

    /** The index screen the viewer's menu opens, with the tab given shown. */
    private IndexActivity index(int tab) {
        if (indexIntent == null) {
            viewer.displayMenu(true);
            viewer.findViewById(ResourceIds.s_OptionMenuIndexButton).performClick();
            indexIntent = shadowOf(viewer).getNextStartedActivity();
        }
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, indexIntent).setup();
        // Focus and a settle come before the tab switch, so the lists are filled when the tab is
        // shown.
        controller.windowFocusChanged(true);
        settle();
        controller.get().getTabHost().setCurrentTab(tab);
        return controller.get();
    }

    private static String text(ListView list, int row, int id) {
        // A fresh row is built with a null convertView to read one text field from it.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the row, then is back in the viewer with the screen's result, as Android hands it over. */
    private void choose(IndexActivity index, int listId, int row) {
        shadowOf((ListView) index.findViewById(listId)).performItemClick(row);
        // A real choice finishes the index screen before its result is forwarded.
        assertTrue(index.isFinishing());
        shadowOf(viewer).receiveResult(indexIntent, shadowOf((Activity) index).getResultCode(), shadowOf((Activity) index).getResultIntent());
    }

    @Test
    public void contentsMarkersAndCommentsAreListedAndJumpedTo() throws Exception {
        open(book(""));
        XmdfView view = viewer.xmdfView;
        // Selections are made at mid-height of the display, once on the first page and once after
        // a turn.
        int y = viewer.currentDisplayHeight / 2;
        String marked = select(y);
        viewer.onMakerButtonClick();
        turn();
        String commented = select(y);
        viewer.onCommentButtonClick();
        viewer.inputcommenttext.setText("a note on this line");
        viewer.findViewById(ResourceIds.s_InputCommentSaveButton).performClick();
        // Jumping to the end of the book first makes each later jump a visible move.
        view.jniJumpRate(100);

        IndexActivity index = index(0);
        ListView contents = (ListView) index.findViewById(ResourceIds.s_IndexList);
        assertEquals(2, contents.getAdapter().getCount());
        assertEquals("Chapter One", text(contents, 0, ResourceIds.s_list_layout_index_main_text));
        assertEquals("Chapter Two", text(contents, 1, ResourceIds.s_list_layout_index_main_text));
        choose(index, ResourceIds.s_IndexList, 1);
        // Contents row 1 jumps to flow 2.
        assertEquals(2, view.jniheadPageBookmark().flowID);

        index = index(2);
        ListView markers = (ListView) index.findViewById(ResourceIds.s_IndexList2);
        // The commented selection is listed among the markers as well, after the plain marker.
        assertEquals(2, markers.getAdapter().getCount());
        assertEquals(marked, text(markers, 0, ResourceIds.s_list_layout_icon_text3_text2));
        assertEquals(commented, text(markers, 1, ResourceIds.s_list_layout_icon_text3_text2));
        choose(index, ResourceIds.s_IndexList2, 0);
        // The first marker lies on the first page, so the jump lands at offset 0.
        assertEquals(0, view.jniheadPageBookmark().offset);

        index = index(3);
        ListView comments = (ListView) index.findViewById(ResourceIds.s_IndexList3);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("a note on this line", text(comments, 0, ResourceIds.s_list_layout_icon_text3_text2));
        choose(index, ResourceIds.s_IndexList3, 0);
        // Choosing a comment opens the viewer's comment panel with the saved text.
        assertEquals(View.VISIBLE, viewer.findViewById(ResourceIds.s_DisplayCommentLayout).getVisibility());
        assertEquals("a note on this line",
                ((TextView) viewer.findViewById(ResourceIds.s_DisplayCommentText)).getText().toString());
    }

    @Test
    public void emptyListsSayThereIsNothingAndBackCancels() throws Exception {
        open(book(""));
        IndexActivity index = index(2);
        ListView markers = (ListView) index.findViewById(ResourceIds.s_IndexList2);
        // An empty tab still holds one row, a caption saying there is nothing.
        assertEquals(1, markers.getAdapter().getCount());
        assertEquals("マーカーはありません", text(markers, 0, ResourceIds.s_list_layout_noitemcaption_text));
        shadowOf(markers).performItemClick(0);
        // Tapping that caption row does not finish the screen.
        assertTrue(!index.isFinishing());
        index.getTabHost().setCurrentTab(3);
        ListView comments = (ListView) index.findViewById(ResourceIds.s_IndexList3);
        assertEquals("コメントはありません", text(comments, 0, ResourceIds.s_list_layout_noitemcaption_text));
        index.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(index.isFinishing());
        // Back finishes the screen with RESULT_CANCELED, so the viewer gets no jump.
        assertEquals(Activity.RESULT_CANCELED, shadowOf((Activity) index).getResultCode());
    }
}
