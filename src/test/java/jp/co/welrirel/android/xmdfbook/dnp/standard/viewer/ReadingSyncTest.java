/*
 * Robolectric tests of how the viewer keeps reading position, bookmarks and markers in the app's
 * database store, imports older local files, and drives the sync bar. Each test makes a book
 * folder with the base class's book() and opens the viewer on it with open(). Some tests then
 * delete or hand-write local files between opens, to look like another device or an older install.
 * Stored data is read back through store(), usually after the activity has been destroyed. The
 * AppUnderTest rule prepares the app's singletons and the server that the sync test registers a
 * user with.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.mylist.sync.DatabaseStore;
import app.reader.ids.ResourceIds;
import app.resource.AppConstants;
import jp.co.seldevex.eps.ebook_app.service.AppUnderTest;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SyncManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: reading state, bookmarks and markers kept in the app's store, legacy files, the sync bar. */
@RunWith(RobolectricTestRunner.class)
public class ReadingSyncTest extends ViewerTestBase {

    /** The app's singletons as it starts, and the stand-in store server. */
    @Rule
    public AppUnderTest app = new AppUnderTest();

    /**
     * Each call builds a new store and opens its session on the book folder's path, so a test can
     * read back what the viewer wrote even after the activity is gone.
     */
    private static DatabaseStore store(File dir) {
        DatabaseStore store = new DatabaseStore(RuntimeEnvironment.getApplication());
        store.openSession(dir.getPath());
        return store;
    }

    /**
     * The book file's path; sBookmark and MarkerFileStream are given it both when built and when
     * they load or save.
     */
    private static String path(File dir) {
        return new File(dir, "book.zbf").getPath();
    }

    /**
     * Reads the sync bar's message view anew on each call, so assertions see its latest text.
     */
    private String message() {
        return ((TextView) viewer.findViewById(ResourceIds.s_SyncMessage)).getText().toString();
    }

    @Test
    public void positionBookmarksAndMarkersComeBackFromTheStore() throws Exception {
        File dir = book("");
        open(dir);
        XmdfView view = viewer.xmdfView;
        // Turns once before bookmarking and once after marking, so the saved position is two pages
        // in and differs from the book's start.
        turn();
        view.createCurrentBookmark();
        String marked = select(viewer.currentDisplayHeight / 2);
        viewer.onMakerButtonClick();
        turn();
        // This head-of-page offset is the reading position the store must give back once the local
        // files are gone.
        long read = view.jniheadPageBookmark().offset;
        // The store is read only after the activity is destroyed, the point by which the test
        // expects the one bookmark and one marker to be in it.
        controller.pause().stop().destroy();
        assertEquals(1, store(dir).loadEntries().size());
        assertEquals(marked, ((LocalMarker) store(dir).loadAllRecords().get(0)).getTitle());
        assertTrue(store(dir).loadItem().getModified().startsWith("00000001"));

        // the files of this device are gone, as on another device that syncs the store
        assertTrue(new File(dir, "book.newzbm").delete());
        assertTrue(new File(dir, "book.zbn").delete());
        // Resume is true, passed as the launcher's Continue extra, so the viewer goes to the
        // stored position rather than the start.
        open(dir, true);
        assertEquals(read, viewer.xmdfView.jniheadPageBookmark().offset);
        // Loads the bookmark file the viewer wrote back from the store; a count of one means the
        // stored bookmark was restored locally.
        sBookmark bookmarks = new sBookmark(path(dir));
        bookmarks.loadBookmarks(path(dir));
        assertEquals(1, bookmarks.bookmarkCount());
        MarkerFileStream markers = new MarkerFileStream(path(dir));
        markers.loadMarkers(path(dir));
        assertEquals(marked, markers.getMarker(0).getMarker());
    }

    @Test
    public void legacyReadingStateBookmarksAndMarkersAreImportedOnce() throws Exception {
        File dir = book("");
        String path = path(dir);
        // A legacy reading-state file that puts the reader at offset 900 of flow 1; the open must
        // move there and then delete the file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "book.udt"))) {
            out.write("XMDF-UDT 1\nflow: 1\noffset: 900\nrate: 40\n".getBytes(StandardCharsets.UTF_8));
        }
        // An old-format bookmark with the brown icon and a 12% text. Writing it through sBookmark
        // makes book.newzbm, which is renamed to book.zbm to look like an older install's file.
        BookmarkInfo old = new BookmarkInfo(1, 0, 0, 0, 300, "12%", 0, 0, "", "", "", "", 1, "");
        old.iconNo = sBookmark.OLD_BOOKMARK_ICON_BROWN;
        old.modifiedDate = new Date();
        ArrayList<BookmarkInfo> list = new ArrayList<>();
        list.add(old);
        new sBookmark(path).setBookMarksInfo(path, list);
        assertTrue(new File(dir, "book.newzbm").renameTo(new File(dir, "book.zbm")));
        MarkInfo mark = new MarkInfo();
        mark.setFlowIndex(1);
        mark.setStartOffset(20);
        mark.setEndOffset(30);
        mark.setMarker("first chapter");
        mark.setMark_date("2011/05/01 10:00:00.000");
        mark.setNote(1);
        mark.setNoteString("an old note");
        ArrayList<MarkInfo> marks = new ArrayList<>();
        marks.add(mark);
        MarkerFileStream markers = new MarkerFileStream(path);
        markers.setMarkerInfos(marks);
        markers.saveMarkers(path);

        // With the .udt file present and resume true, the open imports the reading state, the
        // bookmark file and the marker file.
        open(dir, true);
        BookmarkInfo head = viewer.xmdfView.jniheadPageBookmark();
        BookmarkInfo end = viewer.xmdfView.jniendPageBookmark();
        // Offset 900 only has to fall on the shown page, between the head and end offsets; the
        // failure message prints both.
        assertTrue(head.offset + ".." + end.offset, head.offset <= 900 && 900 <= end.offset);
        // The .udt file is gone after the import, so a later open has nothing to import again.
        assertFalse(new File(dir, "book.udt").exists());
        Highlight bookmark = (Highlight) store(dir).loadEntries().get(0);
        // The old brown icon is stored as SyncManager's cream colour, and the bookmark whose text
        // was 12% gets style 12.
        assertEquals(SyncManager.BOOKMARK_CREAM, bookmark.getColor());
        assertEquals(12, bookmark.getStyle());
        assertEquals("an old note", ((LocalMarker) store(dir).loadAllRecords().get(0)).getNote());
        sBookmark local = new sBookmark(path);
        local.loadBookmarks(path);
        // The local file is rewritten from the store, so it now carries the new cream icon, not
        // the brown one.
        assertEquals(sBookmark.BOOKMARK_ICON_CREAM, local.getBookmark(0).iconNo);
    }

    @Test
    public void removingTheMarkersOfAStreamEmptiesIt() {
        ArrayList<MarkInfo> marks = new ArrayList<>();
        marks.add(new MarkInfo());
        marks.add(new MarkInfo());
        MarkerFileStream markers = new MarkerFileStream(path(tmp.getRoot()));
        markers.setMarkerInfos(marks);
        // The markers were only set in memory and never saved; removeBookMarkersInfo must still
        // return true and leave a count of 0.
        assertTrue(markers.removeBookMarkersInfo());
        assertEquals(0, markers.MarkerCount());
    }

    @Test
    public void markersThatCannotBeWrittenAreNotReportedSaved() {
        // The folder named gone is never created under the temporary root, so there is nowhere to
        // write and setMarksInfo must return false.
        MarkerFileStream markers = new MarkerFileStream(path(new File(tmp.getRoot(), "gone")));
        assertFalse(markers.setMarksInfo(null, new ArrayList<MarkInfo>()));
    }

    @Test
    public void aNewFormatBookmarkKeepsItsColourWhenImported() throws Exception {
        File dir = book("");
        String path = path(dir);
        // The .udt file marks this folder as holding legacy state; the next test shows that,
        // without it, a local bookmark file is dropped instead of imported.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "book.udt"))) {
            out.write("XMDF-UDT 1\nflow: 1\noffset: 900\nrate: 40\n".getBytes(StandardCharsets.UTF_8));
        }
        BookmarkInfo pink = new BookmarkInfo(1, 0, 0, 0, 300, "12%", 0, 0, "", "", "", "", 1, "");
        // Unlike the brown icon above, a bookmark already using the new pink icon keeps pink, both
        // in the store and in the rewritten local file.
        pink.iconNo = sBookmark.BOOKMARK_ICON_PINK;
        pink.modifiedDate = new Date();
        ArrayList<BookmarkInfo> list = new ArrayList<>();
        list.add(pink);
        new sBookmark(path).setBookMarksInfo(path, list);

        open(dir, true);
        assertEquals(SyncManager.BOOKMARK_PINK, ((Highlight) store(dir).loadEntries().get(0)).getColor());
        sBookmark local = new sBookmark(path);
        local.loadBookmarks(path);
        assertEquals(sBookmark.BOOKMARK_ICON_PINK, local.getBookmark(0).iconNo);
    }

    @Test
    public void withoutLegacyStateStrayLocalFilesGiveWayToTheStore() throws Exception {
        File dir = book("");
        String path = path(dir);
        ArrayList<BookmarkInfo> list = new ArrayList<>();
        list.add(new BookmarkInfo(1, 0, 0, 0, 300, "12%", 0, 0, "", "", "", "", 1, ""));
        new sBookmark(path).setBookMarksInfo(path, list);
        // Opened without resume and with no .udt file: the store stays empty and the local
        // bookmark file is emptied to match it.
        open(dir);
        assertEquals(0, store(dir).loadEntries().size());
        sBookmark local = new sBookmark(path);
        local.loadBookmarks(path);
        assertEquals(0, local.bookmarkCount());
    }

    @Test
    public void aBookWithoutTheShelfsIndexFailsTheSyncAndTheNextBookStillOpens() throws Exception {
        File dir = book("");
        // Removes the index file that the folder got from book(); opening then fails the sync and
        // finishes with XMDF_ERROR_SYNC.
        assertTrue(new File(dir, "index.bin").delete());
        open(dir);
        assertTrue(viewer.isFinishing());
        assertEquals(XmdfView.XMDF_ERROR_SYNC, shadowOf(viewer).getResultCode());
        controller.pause().stop().destroy();
        // A second, intact book must open normally, so one failed sync does not block the next
        // book.
        open(book(""));
        assertFalse(viewer.isFinishing());
        assertTrue(viewer.xmdfView.isBookOpened);
    }

    @Test
    public void overlappingMarkersFromTheStoreKeepTheLaterOne() throws Exception {
        File dir = book("");
        DatabaseStore store = store(dir);
        // Each 16-digit string is split into its first and last eight digits, so the markers cover
        // 00000010 to 00000030 and 00000020 to 00000040, which overlap. Each marker's range text
        // is stored as its book id text.
        for (String range : new String[] {"0000001000000030", "0000002000000040"}) {
            LocalMarker marker = new LocalMarker();
            marker.setMemo("00000001" + range.substring(0, 8));
            marker.setCreated("00000001" + range.substring(8));
            marker.setStart(SyncManager.CONTENT_TYPE);
            marker.setBookIdText(range);
            store.addRecord(marker);
            // the store stamps a record with the time to the millisecond: the next one comes later
            long stamped = new Date().getTime();
            // Spins until the clock passes the stamped millisecond, so the second record's stamp
            // is strictly later and the later one is fixed.
            while (new Date().getTime() == stamped) {
                Thread.onSpinWait();
            }
        }
        open(dir);
        // After the open only one record is left: the later one, whose title is its range text. A
        // warning dialog must also be showing.
        ArrayList left = store(dir).loadAllRecords();
        assertEquals(1, left.size());
        assertEquals("0000002000000040", ((LocalMarker) left.get(0)).getTitle());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
    }

    /** Presses the menu's sync button and lets the sync with the server end. */
    private void sync() throws Exception {
        // The sync button is in the menu, so the menu is shown before the click.
        viewer.displayMenu(true);
        viewer.findViewById(ResourceIds.s_OptionMenuSyncButton).performClick();
        // Idling lets the click start the sync and show the bar. The bar must be visible, with its
        // in-progress text, before the task is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, viewer.findViewById(ResourceIds.s_SyncMsgBarLayoutParent).getVisibility());
        assertTrue(message(), message().startsWith("同期中"));
        // Waits for the sync task to end; the next idle runs the work it posted to the main
        // thread, such as the final message.
        viewer.syncTask.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSyncBarSyncsWithTheServerAndIsCancelled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers u1, the user named in the book index that book() writes; the server must
        // answer 0 before any sync.
        assertEquals(0, ServerApi.registerUser(context.getString(AppConstants.h_url_app_regist), "u1", "t", "c"));
        File dir = book("");
        open(dir);
        viewer.xmdfView.createCurrentBookmark();
        sync();
        assertEquals("同期しました", message());
        settle();
        assertEquals(View.GONE, viewer.findViewById(ResourceIds.s_SyncMsgBarLayoutParent).getVisibility());

        // the same user on a second device, whose store is empty until the viewer syncs
        controller.pause().stop().destroy();
        // Deleting the app's database leaves the store empty, so the next open shows no bookmark
        // until the sync pulls back the one uploaded above.
        context.deleteDatabase("MBJDb");
        open(dir);
        assertFalse(viewer.xmdfView.isBookMarkDisplay());
        sync();
        assertTrue(viewer.xmdfView.isBookMarkDisplay());

        // A third sync is started and then cancelled from the bar before its task is awaited. The
        // bar shows the cancel message, and once it settles isSyncBarShow is false.
        viewer.displayMenu(true);
        viewer.findViewById(ResourceIds.s_OptionMenuSyncButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(ResourceIds.s_SyncCancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("同期を中止しました", message());
        settle();
        assertFalse(viewer.isSyncBarShow);
    }
}
